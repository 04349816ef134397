/*
 * Key-value cache in SharedPreferences with one file per CacheType and an optional expiry. A value
 * may have a companion key (the key plus "#expire") that holds an absolute expiry time in
 * milliseconds; get checks it before returning the value.
 */
package com.zalmevel.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.utils.CacheType;

/**
 * 键值缓存，按 CacheType 分文件保存
 */
public class AppCacheUtils {
    private static final String EXPIRE = "#expire";

    public static String get(CacheType type, String key, String defaultValue) {
        SharedPreferences sp = prefs(type);
        long expire = sp.getLong(key + EXPIRE, 0);
        // An expiry of 0 or no expiry means no limit. A past expiry makes get return the default,
        // but the stale value stays stored.
        if (expire > 0 && expire < System.currentTimeMillis()) {
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return get(CacheType.DEFAULT, key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        // Booleans are stored as the text "true" or "false"; any other stored text parses as
        // false.
        return Boolean.parseBoolean(get(CacheType.DEFAULT, key, String.valueOf(defaultValue)));
    }

    /**
     * @param saveTime 保存的秒数，null 时一直保存
     */
    public static void put(CacheType type, String key, String value, Long saveTime) {
        SharedPreferences.Editor editor = prefs(type).edit().putString(key, value);
        if (saveTime == null) {
            editor.remove(key + EXPIRE);
        } else {
            // saveTime is in seconds, so 60 stores the current time plus 60000 ms.
            editor.putLong(key + EXPIRE, System.currentTimeMillis() + saveTime * 1000);
        }
        editor.apply();
    }

    private static SharedPreferences prefs(CacheType type) {
        return UtilContext.getApp().getSharedPreferences("app_cache_" + type.name().toLowerCase(), Context.MODE_PRIVATE);
    }
}
