/*
 * Runs framework and IM SDK setup at process start, after the base class's own onCreate, and
 * offers a static hook that loads the system WebView.
 */
package com.dortatra.ccpm.launcher;

import android.content.Context;
import android.webkit.WebSettings;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.qunar.im.ui.sdk.QIMSdk;
import com.zalmevel.app.businesskit.application.AppApplication;

/**
 * 应用入口：启动 mPaaS 框架和 IM SDK；网页内核在首页第一次显示时加载（initX5）
 */
public class WitApplication extends AppApplication {
    public static boolean X5Init;

    @Override
    public void onCreate() {
        super.onCreate();
        LauncherApplicationAgent.getInstance().attach(this);
        QIMSdk.getInstance().init(this);
    }

    /**
     * 加载网页内核（本应用用系统 WebView）
     */
    public static void initX5(Context context) {
        // The returned user-agent string is discarded; the call is there for its side effect of
        // loading WebView.
        WebSettings.getDefaultUserAgent(context.getApplicationContext());
        X5Init = true;
    }
}
