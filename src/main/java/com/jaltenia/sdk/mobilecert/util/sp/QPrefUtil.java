/*
 * Stores and reads the mobile-certificate settings (certificate password, last password-entry
 * time, fingerprint and face toggles, last-used algorithm alias, and environment name and URL) by
 * passing every read and write to _PrefUtil, so all values share one private preferences file. The
 * password key is built from the value stored under KEY_UNIQUE_ID, so that id must be written
 * before the password is set or read for the two calls to meet on the same key.
 */
package com.jaltenia.sdk.mobilecert.util.sp;

import android.content.Context;

import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;

public class QPrefUtil {

    public static final String KEY_UNIQUE_ID = "KEY_UNIQUE_ID";// 唯一编号

    public static final String KEY_LOCAL_CERT_PWD = "KEY_LOCAL_CERT_PWD";// 本地证书密码

    static final String KEY_LOCAL_CERT_OPEN_FINGER = "KEY_LOCAL_CERT_OPEN_FINGER";// 指纹开启状态

    static final String KEY_LOCAL_CERT_OPEN_FACE = "KEY_LOCAL_CERT_OPEN_FACE";// 人脸开启状态

    static final String CERT_PWD_INPUT_TIME = "CERT_PWD_INPUT_TIME";// 证书密码最近一次输入时间

    static final String CERT_ARITHMETIC_LAST_USED = "CERT_ARITHMETIC_LAST_USED";// 证书算法最近一次使用的

    /**
     * The key is the stored unique id, then "_", then KEY_LOCAL_CERT_PWD; with id "u1" the key is
     * "u1_KEY_LOCAL_CERT_PWD", so each id keeps its own password and changing the id makes the
     * earlier password unreachable through this method.
     */
    public static String getLocalCertPwd(Context context) {
        return _PrefUtil.getString(context, _PrefUtil.getString(context, KEY_UNIQUE_ID) + "_" +
                KEY_LOCAL_CERT_PWD);
    }

    public static void setLocalCertPwd(Context context, String pwd) {
        _PrefUtil.putString(context,
                _PrefUtil.getString(context, KEY_UNIQUE_ID) + "_" + KEY_LOCAL_CERT_PWD, pwd);
    }

    public static void putCertPwdInputTime(Context context, long time) {
        _PrefUtil.putLong(context, CERT_PWD_INPUT_TIME, time);
    }

    /**
     * Passes 0 as the default, so a never-saved time reads as 0 rather than the -1 that the
     * two-argument getLong would give.
     */
    public static long getCertPwdInputTime(Context context) {
        return _PrefUtil.getLong(context, CERT_PWD_INPUT_TIME, 0l);
    }

    public static void setLocalCertOpenFinger(Context context, boolean open) {
        _PrefUtil.putBoolean(context, KEY_LOCAL_CERT_OPEN_FINGER, open);
    }

    /**
     * Reads false when the toggle was never saved, through the two-argument getBoolean.
     */
    public static boolean isLocalCertOpenFinger(Context context) {
        return _PrefUtil.getBoolean(context, KEY_LOCAL_CERT_OPEN_FINGER);
    }

    public static void setLocalCertOpenFace(Context context, boolean open) {
        _PrefUtil.putBoolean(context, KEY_LOCAL_CERT_OPEN_FACE, open);
    }

    public static boolean isLocalCertOpenFace(Context context) {
        return _PrefUtil.getBoolean(context, KEY_LOCAL_CERT_OPEN_FACE);
    }

    public static void setCertArithmeticLastUsed(Context context, String arithmeticAlias) {
        _PrefUtil.putString(context, CERT_ARITHMETIC_LAST_USED, arithmeticAlias);
    }

    public static String getCertArithmeticLastUsed(Context context) {
        return _PrefUtil.getString(context, CERT_ARITHMETIC_LAST_USED, "");
    }


    static final String PRIV_MOBILE_CERT_ENV = "PRIV_MOBILE_CERT_ENV";

    static final String PRIV_MOBILE_CERT_ENV_URL = "PRIV_MOBILE_CERT_ENV_URL";

    public static void putPrivMobileCertEnv(Context context, String env) {
        _PrefUtil.putString(context, PRIV_MOBILE_CERT_ENV, env);
    }

    /**
     * Falls back to the name of GWHostEnum.com when no environment was saved.
     */
    public static String getPrivMobileCertEnv(Context context) {
        return _PrefUtil.getString(context, PRIV_MOBILE_CERT_ENV,
                GWGloableEnvUtil.GWHostEnum.com.name());
    }

    public static void putPrivMobileCertEnvUrl(Context context, String url) {
        _PrefUtil.putString(context, PRIV_MOBILE_CERT_ENV_URL, url);
    }

    public static String getPrivMobileCertEnvUrl(Context context) {
        return _PrefUtil.getString(context, PRIV_MOBILE_CERT_ENV_URL, "");
    }
}
