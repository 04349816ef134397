/*
 * Holds HTTP request header names as string constants. Most are X- prefixed names, but
 * REQUEST_HEAD_ANDROID holds the plain word android and REQUEST_HEAD_SIGNUP holds SP-ID.
 * X_TEMPORARYAUTH_QID differs from REQUEST_HEAD_TOKEN only by its TEMPORARYAUTH part.
 */
package com.jaltenia.sdk.mobilecert.net.constant;

/**
 * HTTP 请求header
 */

public class Headers {
    //Request headers
    public static final String REQUEST_HEAD_TOKEN = "X-AUTH-QID";
    public static final String REQUEST_HEAD_VERSION = "X-Version";
    public static final String REQUEST_HEAD_ADDRESS = "X-Address";
    public static final String REQUEST_HEAD_SID = "X-SID";
    public static final String REQUEST_HEAD_REGISTRATION_ID = "X-RegistrationID";
    public static final String REQUEST_HEAD_CLIENT = "X-Client";
    public static final String REQUEST_HEAD_LANGUAGE = "X-Language";
    public static final String REQUEST_HEAD_ANDROID = "android";
    public static final String REQUEST_HEAD_SIGNUP = "SP-ID";

    public static final String X_TEMPORARYAUTH_QID = "X-TEMPORARYAUTH-QID";
}
