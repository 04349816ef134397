package com.zalmevel.app.businesskit.application;

import android.app.Application;

import com.zalmevel.app.util.UtilContext;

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
        instance = this;
        UtilContext.init(this);
    }
}
