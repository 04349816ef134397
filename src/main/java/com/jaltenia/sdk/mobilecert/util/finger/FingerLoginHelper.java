/*
 * Checks and records login fingerprint data by passing the FINGERIDS_LOGIN key to the matching
 * FingerUtils methods.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

/**
 * 验证、修改登录数据是否变化
 */
public class FingerLoginHelper {
    public static boolean isFingerLoginDataChange() {
        return FingerUtils.isFingerDataChange(FingerUtils.FINGERIDS_LOGIN);
    }

    public static void saveLoginSignIds() {
        FingerUtils.saveFingerIds(FingerUtils.FINGERIDS_LOGIN);
    }
}
