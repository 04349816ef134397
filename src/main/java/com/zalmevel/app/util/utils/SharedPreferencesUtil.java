/*
 * String settings in one private preferences file, with shortcuts for the stored account and
 * password; a missing key reads as an empty string.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（语言等）
 */
public class SharedPreferencesUtil {

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * 本地保存的账号
     */
    public static String getAccount(Context context) {
        return getString(context, "account");
    }

    /**
     * 本地保存的密码
     */
    public static String getPsd(Context context) {
        return getString(context, "password");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("em_settings", Context.MODE_PRIVATE);
    }
}
