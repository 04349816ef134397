package com.zalmevel.app.util.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zalmevel.app.util.log.AppLog;

/**
 * 工具方法
 */
public class Utils {

    public static boolean isWifiOpened(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 记录定位失败的日志
     */
    public static void writeGetLocationError(String msg) {
        AppLog.i("getLocationError", msg);
    }

    public static void writeGetLocationError(String title, String msg) {
        AppLog.i("getLocationError", title + ":" + msg);
    }
}
