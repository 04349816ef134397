package com.selvoza.app10;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dortatra.ccpm";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "e10_playstore64";
    public static final int VERSION_CODE = 12022;
    public static final String VERSION_NAME = "3.0.5.20260831";
    public static final String channel_name = "playstore";
    public static final String iflytek_id = "YOUR_IFLYTEK_APP_ID";
    public static final String qq_id = "YOUR_QQ_APP_ID";
    public static final String weibo_key = "YOUR_WEIBO_APP_KEY";
    public static final String weixin_id = "YOUR_WEIXIN_APP_ID";
    public static final String xiao_mi_id = "YOUR_XIAOMI_APP_ID";
    public static final String xiao_mi_key = "YOUR_XIAOMI_APP_KEY";
}
