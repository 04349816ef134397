/*
 * Holds the gateway sites, each with a host and its app credentials, plus a process-wide current
 * choice that starts at com.
 */
package com.jaltenia.sdk.mobilecert.util;

/**
 * 网关环境。ccpm.mobilecert.gateway 设置时，所有站点的网关都指向它
 */
public class GWGloableEnvUtil {

    public enum GWHostEnum {
        com("https://gw-com.example/", "com-app-key", "com-app-secret"),
        net("http://gw-net.example/", "net-app-key", "net-app-secret"),
        me("https://gw-me.example/", "me-app-key", "me-app-secret"),
        cn("https://gw-cn.example/", "cn-app-key", "cn-app-secret");

        public final String host;
        public final String appkey;
        public final String appSecret;

        GWHostEnum(String host, String appkey, String appSecret) {
            // The property is read once, when the enum class initialises, so setting it later
            // changes nothing.
            String gateway = System.getProperty("ccpm.mobilecert.gateway", host);
            // Adds a trailing slash if one is missing, so paths can be appended straight onto the
            // host.
            this.host = gateway.endsWith("/") ? gateway : gateway + "/";
            this.appkey = appkey;
            this.appSecret = appSecret;
        }
    }

    private static GWHostEnum currentEnv = GWHostEnum.com;

    public static void setCurrentEnv(GWHostEnum env) {
        currentEnv = env;
    }

    public static GWHostEnum getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Returns the same value as getCurrentEnv.
     */
    public static GWHostEnum getGWEnv() {
        return currentEnv;
    }
}
