package com.zalmevel.app.util.thirdlogin.utils;

import com.selvoza.app10.BuildConfig;

/**
 * 第三方登录常量
 */
public class LoginConstants {
    /** 微信开放平台 AppID，由设置 ccpm.wechat.appid 给出 */
    public static final String LOGIN_WECHAT_APP_ID = System.getProperty("ccpm.wechat.appid", BuildConfig.weixin_id);
}
