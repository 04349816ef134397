package com.zalmevel.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.app.util.UtilContext;

/**
 * 本地缓存
 */
public class AppCacheUtils {
    private static final String NAME = "app_cache";

    public static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    private static SharedPreferences prefs() {
        return UtilContext.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
