/*
 * Seal states, each with a display description from getDesc; NULL has an empty description.
 */
package com.jaltenia.sdk.mobilecert.net.model.type;

import java.io.Serializable;

public enum CertSealStatus implements Serializable {
    NULL(""), NORMAL("启用中"), DISABLE("停用中"), INVALID("失效中"), REVOKE("已注销");

    String desc;

    CertSealStatus(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
