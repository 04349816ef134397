/*
 * Gson target for the server's login configuration, filled by YunInfoUtil.getYunInfo. The default
 * Gson maps fields by name, so field names must match the JSON keys exactly as spelled, including
 * backgroudColor and the lowercase nested class name.
 */
package com.zalmevel.app.businesskit.model;

/**
 * 服务器的云配置：VPN 登录方式、地址、认证域、公共账号、RSA 公钥、配置 id 和登录页设置
 */
public class YunInfo {
    /**
     * Every field is a String and stays null when its key is absent; for example, all are null
     * when the cached fallback "{}" is parsed.
     */
    public String id;
    public String publicKey;
    /**
     * "0" VPN 单点登录，"1" 公共 VPN 账号，"2" 用户自己的 VPN 账号
     */
    public String vpnLoginType;
    public String vpnAddr;
    public String vpnAuthDomain;
    public String publicAccount;
    public String publicPwd;
    public sysVpnLoginSetting sysVpnLoginSetting;

    /**
     * 登录页设置
     */
    public static class sysVpnLoginSetting {
        public String bgPriority;
        public String backgroudColor;
        public String backgroud;
        public String whetherShowLogo;
        public String loginIcon;
        public String loginBtnTextColor;
        public String loginBtnBgColor;
        public String bottomType;
        public String bottomInfo;
        public String bottomInfoColor;
        public String otherBtnColor;
    }
}
