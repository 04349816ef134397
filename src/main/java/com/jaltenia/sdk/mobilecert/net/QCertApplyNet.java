/*
 * Static wrappers that each post one JSON body to one CommonPath endpoint and hand the typed
 * BaseResponse to the caller's callback. They keep no state between calls. The SM2 methods are
 * linked only by the mobileSealCertId the caller passes to each, and the caller decides the order
 * they run in. Bodies are built with QJsonPostHelper, except in qysMobileApplySM2Cert, which sends
 * a prebuilt string.
 */
package com.jaltenia.sdk.mobilecert.net;

import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderDetail;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2P10CSR;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertThressholdBean;
import com.jaltenia.sdk.mobilecert.util.helper.QJsonPostHelper;

/**
 * 证书申请
 */
public class QCertApplyNet {

    /**
     * The order id is sent under the key id, with orderType fixed to MOBILE_SEAL.
     */
    public static void qysMobileCertOrderDetail(String orderId, QHttpCallback<BaseResponse<MCertOrderDetail>> callback) {
        QHttpHelper.Builder.getInstance(null)
                .path(CommonPath.MOBILE_CERT_ORDER_DETAIL)
                .withJson(QJsonPostHelper.instance()
                        .put("id", orderId)
                        .put("orderType", "MOBILE_SEAL")
                        .build())
                .executePostJson(callback);
    }

    /**
     * Besides the order and cert ids, sends the device description and the host app name taken
     * from QYSMobileCertManager.
     */
    public static void qysMobileApplyRSACert(String oid, String certId, String mobileDevice, QHttpCallback<BaseResponse<MCertThressholdBean>> callback) {
        QHttpHelper.Builder.getInstance(null)
                .path(CommonPath.MOBILE_CERT_RSA_APPLYCERT)
                .withJson(QJsonPostHelper.instance()
                        .put("orderId", oid)
                        .put("mobileSealCertId", certId)
                        .put("mobileDevice", mobileDevice)
                        .put("integrateAppName", QYSMobileCertManager.getAppName())
                        .build())
                .executePostJson(callback);
    }

    /**
     * Posts to the partPublicKey path with the same device and app name fields as the RSA request;
     * the reply is an MCertSM2PrepareBean.
     */
    public static void qysMobileApplySM2Prepare(String certId, String mobileDevice, QHttpCallback<BaseResponse<MCertSM2PrepareBean>> callback) {
        QHttpHelper.Builder.getInstance(null)
                .path(CommonPath.MOBILE_CERT_SM2_GENARATE_PUBLICKEY_BY_P1)
                .withJson(QJsonPostHelper.instance()
                        .put("mobileSealCertId", certId)
                        .put("mobileDevice", mobileDevice)
                        .put("integrateAppName", QYSMobileCertManager.getAppName())
                        .build())
                .executePostJson(callback);
    }

    /**
     * Sends the caller's public key string for the given cert id; the result in the reply is a
     * plain string.
     */
    public static void qysMobileApplySM2UploadPubKey(String certId, String pubKey, QHttpCallback<BaseResponse<String>> callback) {
        QHttpHelper.Builder.getInstance(null)
                .path(CommonPath.MOBILE_CERT_SM2_UPLOAD_PUBLICKKEY)
                .withJson(QJsonPostHelper.instance()
                        .put("mobileSealCertId", certId)
                        .put("publicKey", pubKey)
                        .build())
                .executePostJson(callback);
    }

    /**
     * Posts to the prepareP10 path with the cert and order ids; the reply is an MCertSM2P10CSR.
     */
    public static void qysMobileApplySM2SignP1(String certId, String oid, QHttpCallback<BaseResponse<MCertSM2P10CSR>> callback) {
        QHttpHelper.Builder.getInstance(null)
                .path(CommonPath.MOBILE_CERT_SM2_SIGN_P1)
                .withJson(QJsonPostHelper.instance()
                        .put("mobileSealCertId", certId)
                        .put("orderId", oid)
                        .build())
                .executePostJson(callback);
    }

    /**
     * jsonStringPost must already be the complete request body; it is sent unchanged.
     */
    public static void qysMobileApplySM2Cert(String jsonStringPost, QHttpCallback<BaseResponse<MCertSM2PrepareBean>> callback) {
        QHttpHelper.Builder.getInstance(null)
                .path(CommonPath.MOBILE_CERT_SM2_APPLYCERT)
                .withJson(jsonStringPost)
                .executePostJson(callback);
    }

}
