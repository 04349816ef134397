/*
 * Carries a signature result for upload, where each field name becomes a request key. The two
 * setters fill either the RSA share fields or the SM2 r, s2 and s3 fields, and both return the
 * bean for chaining.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 上传的签名结果，字段名即请求的 key
 */
public class MobileCertSignResultBean implements Serializable {
    public String signSid;
    public String signActionId;
    public String k1;
    // RSA 签名因子
    public Integer id;
    public String xi;
    // SM2
    public String r;
    public String s2;
    public String s3;

    public MobileCertSignResultBean setRsaSignResult(SigShare share) {
        id = share.getId();
        xi = share.getXi().toString();
        return this;
    }

    /**
     * Reads indexes 0, 1 and 2 in that order, so an array shorter than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public MobileCertSignResultBean setSM2SignResult(BigInteger[] rs2s3) {
        r = rs2s3[0].toString();
        s2 = rs2s3[1].toString();
        s3 = rs2s3[2].toString();
        return this;
    }
}
