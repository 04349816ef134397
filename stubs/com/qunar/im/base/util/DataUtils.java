// Stand-in for the Qunar IM SDK's DataUtils: its preferences.
package com.qunar.im.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtils {
    private final SharedPreferences sp;

    private DataUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("qim_data", Context.MODE_PRIVATE);
    }

    public static DataUtils getInstance(Context context) {
        return new DataUtils(context);
    }

    public boolean getPreferences(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public long getPreferences(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putPreferences(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putPreferences(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
