/*
 * Holds the Application passed to init; getApp returns null until init has been called.
 */
package com.zalmevel.app.util;

import android.app.Application;

/**
 * 全局 Application 上下文
 */
public class UtilContext {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
