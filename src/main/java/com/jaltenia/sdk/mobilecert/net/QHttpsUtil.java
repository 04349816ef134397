/*
 * Wraps the platform default HTTPS socket factory in an SSLParams holder; no custom trust or keys
 * are set up.
 */
package com.jaltenia.sdk.mobilecert.net;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * https 证书，使用系统默认信任
 */
public class QHttpsUtil {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
    }

    public static SSLParams getSslSocketFactory() {
        SSLParams params = new SSLParams();
        params.sSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        return params;
    }
}
