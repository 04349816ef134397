/*
 * Holds string keys for data handed between Android screens and for WebView settings; each key's
 * value is the same text as its constant name.
 */
package com.jaltenia.sdk.mobilecert.net.constant;

/**
 * 项目共有常量
 */
public class Constants {
    /**
     * 活动之间常用数据的key
     */
    public static final String INTENT_EXTRA = "INTENT_EXTRA";
    public static final String INTENT_EXTRA_INDEX = "INTENT_EXTRA_INDEX";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";

    /**
     * WebView显示时，是否隐藏App的头部
     */
    public static final String WEBVIEW_HIDE_APP_HEADER = "WEBVIEW_HIDE_APP_HEADER";
}
