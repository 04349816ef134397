/*
 * Serializable record of one stored certificate: its public-key digest, key material as base64
 * strings, flags for personal use and revocation, and display text in the expand fields.
 * getCertAlg picks the algorithm from which key field is filled. isTargetSignatory matches the
 * personal flag against a signatory name. All other members are plain get and set access, and some
 * fields have two accessor pairs that read and write the same field.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;

import java.io.Serializable;

/**
 * 个人证书，即云证书——证书
 */
public class MobileCertEntity implements Serializable {
    /**
     * Fixed version for Java serialization; changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int _id;
    private String pubDigest;// 证书公钥的hash值
    private String base64Meta;// KeyMeta 的 base64
    private String base64KeyShare;// keyShare 的 base64
    private String D2;// 非空时证书算法为 SM2
    private boolean isPersonal;
    private String apply_env; // 申请环境
    private String mobileSealCertId;// 证书主键
    private String orderId;// 证书编号
    private String commonName; // 模糊证书名称
    private String certBase64; // 证书 base64
    private boolean certRevoke; // 证书撤销
    private String expand1;//保存证书相关信息 用于个人证书列表，格式：2018/09/10~2018/09/13
    private String expand2;//保存印章相关信息 用于个人证书列表
    private String expand3;//保存印章是否过有效期相关信息 用于个人证书列表，1、印章未过期 0、印章过期了
    private String expand4;

    public MobileCertEntity() {
    }

    /**
     * Sets only the digest; every other field keeps its default of null, false or zero.
     */
    public MobileCertEntity(String pubDigest) {
        this.pubDigest = pubDigest;
    }


    public String getPubDigest() {
        return pubDigest;
    }

    public void setPubDigest(String pubDigest) {
        this.pubDigest = pubDigest;
    }

    public String getBase64Meta() {
        return base64Meta;
    }

    public void setBase64Meta(String keyMeta) {
        this.base64Meta = keyMeta;
    }

    public String getBase64KeyShare() {
        return base64KeyShare;
    }

    public void setBase64KeyShare(String keyShare) {
        this.base64KeyShare = keyShare;
    }


    public String getD2() {
        return D2;
    }

    public void setD2(String d2) {
        D2 = d2;
    }

    public boolean isPersonal() {
        return isPersonal;
    }

    public void setPersonal(boolean personal) {
        isPersonal = personal;
    }

    public String getApply_env() {
        return apply_env;
    }

    public void setApply_env(String apply_env) {
        this.apply_env = apply_env;
    }

    /**
     * getIsPersonal and setIsPersonal read and write the same isPersonal field as isPersonal and
     * setPersonal, so either pair gives the same result.
     */
    public boolean getIsPersonal() {
        return isPersonal;
    }

    public void setIsPersonal(boolean personal) {
        isPersonal = personal;
    }

    public String getExpand1() {
        return expand1;
    }

    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }

    public String getExpand2() {
        return expand2;
    }

    public void setExpand2(String expand2) {
        this.expand2 = expand2;
    }

    public String getExpand3() {
        return expand3;
    }

    public void setExpand3(String expand3) {
        this.expand3 = expand3;
    }

    public String getExpand4() {
        return expand4;
    }

    public void setExpand4(String expand4) {
        this.expand4 = expand4;
    }

    /**
     * D2 takes priority. An entity with both D2 and base64Meta filled reports SM2, one with only
     * base64Meta reports RSA, and one with neither reports NULL; empty strings count as unset.
     */
    public CertApplyAlg getCertAlg() {
        if (D2 != null && !"".equals(D2)) {
            return CertApplyAlg.SM2;
        } else if (base64Meta != null && !"".equals(base64Meta)) {
            return CertApplyAlg.RSA;
        } else {
            return CertApplyAlg.NULL;
        }
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMobileSealCertId() {
        return mobileSealCertId;
    }

    public void setMobileSealCertId(String mobileSealCertId) {
        this.mobileSealCertId = mobileSealCertId;
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public boolean isCertRevoke() {
        return certRevoke;
    }

    public void setCertRevoke(boolean certRevoke) {
        this.certRevoke = certRevoke;
    }

    /**
     * Second getter for certRevoke, returning the same value as isCertRevoke.
     */
    public boolean getCertRevoke() {
        return certRevoke;
    }

    /**
     * 判断证书是否为目标签署方证书
     *
     * @param targetSignatory 目标签署方。-- ENTERPRISE 企业签  PERSONAL  个人签
     * @return 证书与签署方是否相等
     */
    public boolean isTargetSignatory(String targetSignatory) {
        // Matching is exact and case-sensitive: ENTERPRISE needs isPersonal false and PERSONAL
        // needs it true. Any other value, null included, returns false, so lower-case enterprise
        // gives false.
        return ("ENTERPRISE".equals(targetSignatory) && !isPersonal) ||
                ("PERSONAL".equals(targetSignatory) && isPersonal);
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Returns the serialization version constant, which is 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
