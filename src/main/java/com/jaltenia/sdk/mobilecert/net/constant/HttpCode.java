package com.jaltenia.sdk.mobilecert.net.constant;

/**
 * HTTP code
 */

public class HttpCode {
    /**
     * 请求成功
     */
    public static final int SUCCESS = 0;
}
