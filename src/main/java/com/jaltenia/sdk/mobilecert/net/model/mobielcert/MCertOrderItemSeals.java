package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

/**
 * 证书绑定的印章
 */
public class MCertOrderItemSeals implements Serializable {
    public String id;
    // 印章图片 key
    public String sealKey;
    public String sealBase64;
    // CertSealStatus 名称
    public String commonOrderSealStatus;
    // 加密的 docId
    public String docId;
}
