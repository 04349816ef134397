/*
 * Detects mock locations by checking the last known location of each enabled provider and
 * returning a warning message for the first one that reports a mock provider.
 */
package com.zalmevel.maplocation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 模拟定位检测
 */
public class LocationUtils {

    /**
     * 最近的定位来自模拟位置时返回提示文字，否则为空串
     */
    @SuppressWarnings("deprecation")
    public static String isMockLocation2(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, so disabled ones are never checked.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && location.isFromMockProvider()) {
                    return "检测到您正在使用模拟定位，请关闭后再试";
                }
            }
        } catch (SecurityException e) {
            // Without location permission the check cannot run and an empty string is returned,
            // the same as when no mock location is found.
            e.printStackTrace();
        }
        return "";
    }
}
