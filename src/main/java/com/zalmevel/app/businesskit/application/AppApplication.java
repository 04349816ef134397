/*
 * Process-wide startup, in this order: store the instance for static access, initialize
 * UtilContext, restore the server host saved by ServerActivity, and register AppActivityManager to
 * observe activity lifecycles.
 */
package com.zalmevel.app.businesskit.application;

import android.app.Application;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

/**
 * 应用的 Application
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so the instance is set first, before
        // anything else in onCreate.
        instance = this;
        UtilContext.init(this);
        // 在服务器设置里选过的服务器优先
        NewAPIConst.HOST = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
    }
}
