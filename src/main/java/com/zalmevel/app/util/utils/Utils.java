/*
 * Static helpers shared across the app: null-tolerant reads from org.json objects, dp-to-pixel
 * rounding, trimming and classifying addresses, splitting scheme data into query parameters,
 * checking Wi-Fi, reading the selected host from the default cache, and logging location failures
 * under one tag. None of the methods keeps state between calls.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.log.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 默认服务器地址（设置 ccpm.emobile.host，见 NewAPIConst.HOST）
     */
    public static String getDefaultHost() {
        return NewAPIConst.HOST;
    }

    /**
     * A null object gives an empty string, and optString also gives an empty string for a missing
     * key, so callers never receive null.
     */
    public static String getDataFromJson(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    /**
     * Returns null when the object is null, when the key is missing, or when the value is not a
     * JSON object.
     */
    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * 人员的聊天身份标志（C 客户、E 员工、S 供应商），没有时为空
     */
    public static String isOpenMainIdentityChat(JSONObject json) {
        // Goes through getDataFromJson, so a null object or a missing key yields an empty string
        // rather than null.
        return getDataFromJson(json, "belongto");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 页面地址所在的服务器，与接口同一地址，去掉末尾的 "/"
     */
    public static String getWebHost(String host) {
        while (host != null && host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * 应用内路由地址的改写：本应用的地址都直接打开，原样返回
     */
    public static String dealWithArouteUrl(String url) {
        return url;
    }

    /**
     * 不带协议的地址是相对地址
     */
    public static boolean isRelativeAddress(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * 多点登录的地址：在服务器界面选定的服务器，没有选时为空
     */
    public static String getMultiDomain() {
        return AppCacheUtils.get(CacheType.DEFAULT, "host", "");
    }

    /**
     * scheme 唤起数据（地址或 a=1&b=2）中的参数
     */
    public static Map<String, String> getSchemeData(String data) {
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(data.contains("?") ? data : "scheme://data?" + data);
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter returns the decoded first value, so "a=1&a=2" stores a=1.
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    public static boolean isWifiOpened(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager is treated as Wi-Fi being off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 记录定位失败的日志
     */
    public static void writeGetLocationError(String msg) {
        AppLog.i("getLocationError", msg);
    }

    public static void writeGetLocationError(String title, String msg) {
        // Joins title and message with a colon and logs them under the same tag as the
        // single-argument form.
        AppLog.i("getLocationError", title + ":" + msg);
    }
}
