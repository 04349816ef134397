package com.zalmevel.app.util.utils;

import android.content.Context;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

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

    public static String getDataFromJson(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * 人员的聊天身份标志（C 客户、E 员工、S 供应商），没有时为空
     */
    public static String isOpenMainIdentityChat(JSONObject json) {
        return getDataFromJson(json, "belongto");
    }

    public static int dip2px(Context context, float dp) {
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
}
