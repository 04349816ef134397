/*
 * One row of the certificate list, pairing server data such as name, order and status with the
 * stored MobileCertEntity. getSealStatus reads the first seal's status, and getValidity renders
 * the certificate's validity range from its base64 form.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.net.model.type.CertSealStatus;
import com.jaltenia.sdk.mobilecert.util.CertUtil;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的证书列表item 实体类
 */

public class QMobielCertItemInfo implements Serializable {
    // 签署次数
    public int signCount;
    //公司/个人名称
    public String name;
    //证书订单  用于证书作废
    public String orderId;
    //证书当前状态
    public int certStatuCode;
    //租户标识
    public String tenantId;

    public List<MCertOrderItemSeals> sealList;

    public MobileCertEntity entity;

    //最后操作人
    public String lastOperator;

    /**
     * 获取印章的状态
     */
    public CertSealStatus getSealStatus() {
        CertSealStatus result = CertSealStatus.NULL;
        // Only the first seal counts; a null or empty list, or a blank status, yields
        // CertSealStatus.NULL.
        if (sealList == null || sealList.isEmpty() || TextUtils.isEmpty(sealList.get(0).commonOrderSealStatus)) {
            return result;
        }

        try {
            // A status text that is not an exact enum constant name is swallowed and also yields
            // NULL.
            result = CertSealStatus.valueOf(sealList.get(0).commonOrderSealStatus);
        } catch (Exception e) {
        }
        return result;
    }

    public String getValidity() {
        if (TextUtils.isEmpty(entity.getCertBase64())) {
            return "";
        }
        // entity must be set before this call; CertUtil.getCertInfo parses the certificate from
        // base64 on every call.
        X509Certificate certInfo = CertUtil.getCertInfo(entity.getCertBase64());

        // SimpleDateFormat uses the default time zone; the result is two yyyy/MM/dd dates joined
        // by two spaces, a hyphen and two spaces.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String startData = dateFormat.format(certInfo.getNotBefore());
        String endData = dateFormat.format(certInfo.getNotAfter());

        return String.format("%s  -  %s", startData, endData);
    }
}
