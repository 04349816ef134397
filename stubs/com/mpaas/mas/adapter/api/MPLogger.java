// Stand-in for Alipay mPaaS's MPLogger (the mPaaS analytics service is not rebuilt): it keeps the user id
// that the logs are tagged with.
package com.mpaas.mas.adapter.api;

public class MPLogger {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
