/*
 * Signing states, each carrying a Chinese display text in desc. NULL carries an empty string, and
 * desc is public and not final.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

public enum CertSignStatusEnum implements Serializable {
    NULL(""), TO_BE_SCAN("待扫码"), QR_INVALID("二维码已失效"), TO_BE_SIGN("待签署"), AUTHORIZE_TIMEOUT("授权超时"), AUTHORIZE_CLOSE("授权关闭"), SIGNING("签署中"), FINISHED("签署已完成");

    public String desc;

    private CertSignStatusEnum(String type) {
        this.desc = type;
    }
}
