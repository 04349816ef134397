/*
 * Operation kinds for certificate and seal records, each carrying a display text, a drawable
 * resource and a short type label read through the three getters. The SIGN text holds a %s
 * placeholder, so callers must format it with a document name before showing it. NULL uses empty
 * texts and -1 in place of a drawable resource id.
 */
package com.jaltenia.sdk.mobilecert.net.model.type;

import com.jaltenia.sdk.mobilecert.R;

public enum CertOperatorEnum {
    APPLYCERT("激活印章", R.drawable.ic_cert_active,"激活印章"),
    SIGN("签署 《 %s 》", R.drawable.ic_cert_sign,"文件签署"),
    CHANGESEAL("修改印章", R.drawable.ic_cert_change_seal,"变更章面"),
    ENCRYPT("加密", R.drawable.ic_cert_arithmetic,"文件加密"),
    DECRYPT("解密", R.drawable.ic_cert_arithmetic,"文件解密"),
    REVOKE_CERT_PERSONAL("证书注销签名自动失效", R.drawable.ic_cert_revoke,"印章注销"),
    REVOKE_CERT_COMPANY("证书注销，印章自动失效", R.drawable.ic_cert_revoke,"印章注销"),
    SEAL_ACTIVE("启用了当前印章", R.drawable.ic_cert_revoke,"印章启用"),
    SEAL_DISABLE("停用了当前印章", R.drawable.ic_cert_revoke,"印章停用"),
    SEAL_INVALID("当前印章已失效", R.drawable.ic_cert_revoke,"印章失效"),

    NULL("", -1,"");


    private String value;

    private int drawRes;

    private String typeDesc;
    CertOperatorEnum(String value, int drawRes,String typeDesc) {
        this.value = value;
        this.drawRes = drawRes;
        this.typeDesc = typeDesc;
    }

    public String getValue() {
        return value;
    }

    public int getDrawRes() {
        return drawRes;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
