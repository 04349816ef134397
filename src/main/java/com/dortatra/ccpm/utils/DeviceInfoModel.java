/*
 * Reads device, network and app facts from system services, one lookup per call. Reads that need a
 * phone permission go through withPermission, which turns a SecurityException into an empty
 * string. The package-info lookups return 0 or an empty string when the lookup fails. The shared
 * instance keeps no state.
 */
package com.dortatra.ccpm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.function.Supplier;

/**
 * 设备信息；需要权限而未授权的为空字符串
 */
public class DeviceInfoModel {
    private static final DeviceInfoModel INSTANCE = new DeviceInfoModel();

    public static DeviceInfoModel getInstance() {
        return INSTANCE;
    }

    public String getDeviceNo(Context context) {
        // The Settings.Secure ANDROID_ID value, read fresh on each call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getIMEI(Context context) {
        // Slot index 0; getIMEI2 asks for slot 1.
        return withPermission(() -> telephony(context).getImei(0));
    }

    public String getIMEI2(Context context) {
        return withPermission(() -> telephony(context).getImei(1));
    }

    public String getMEID(Context context) {
        return withPermission(() -> telephony(context).getMeid(0));
    }

    /**
     * 网络类型：WIFI、MOBILE，没有网络时 NONE
     */
    public String getNetMode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Null capabilities, such as with no active network, yield "NONE".
        if (caps == null) {
            return "NONE";
        }
        // Wi-Fi is checked first, so a network with both transports reports "WIFI"; one with
        // neither reports "OTHER".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "MOBILE" : "OTHER";
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 pixels wide and 2340 high gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getNetOperator(Context context) {
        return telephony(context).getNetworkOperatorName();
    }

    public int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Only SecurityException is caught; other failures propagate.
     */
    private static String withPermission(Supplier<String> read) {
        try {
            return read.get();
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
