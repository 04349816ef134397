/*
 * Reports whether fingerprint data for signing has changed by passing the FINGERIDS_SIGN key to
 * FingerUtils.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

/**
 * 验证、修改指纹签数据是否变化
 */
public class FingerSignHelper {
    public static boolean isFingerSignDataChange() {
        return FingerUtils.isFingerDataChange(FingerUtils.FINGERIDS_SIGN);
    }

    private static void saveFingerSignIds() {
        FingerUtils.saveFingerIds(FingerUtils.FINGERIDS_SIGN);
    }

}
