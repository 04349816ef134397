/*
 * Relative endpoint paths for the certificate service. QCertEnvNet appends MOBILE_SEAL_ENV and
 * VERSION_INFO to the private host itself. QCertApplyNet passes its paths to the path method of
 * QHttpHelper's builder. None of the paths begins with a slash.
 */
package com.jaltenia.sdk.mobilecert.net;

/**
 * request Path
 */
public class CommonPath {

    /**
     * 获取环境
     */
    public static final String MOBILE_SEAL_ENV = "mobileseal/url";
    /**
     * Fetched by QCertEnvNet.allowVersionInfo, which expects a three-part dotted version string in
     * the result.
     */
    public static final String VERSION_INFO = "version/info";

    /**
     * 签署
     */
    public static final String MOBILE_CERT_ORDER_DETAIL = "app/cert/mobileSeal/get-orderInfo";
    public static final String MOBILE_CERT_GET_SIGN_INFO = "app/cert/mobileSeal/get-signInfo";
    public static final String MOBILE_CERT_GET_SIGN_INFO_DETAIL = "app/cert/mobileSeal/get/signDetails";
    public static final String MOBILE_CERT_GET_DIGEST = "app/cert/mobileSeal/get-digest";
    public static final String MOBILE_CERT_GET_SIGN_STATUS = "app/cert/mobileSeal/get/sign-status";
    public static final String MOBILE_CERT_FINISH_SIGN = "app/cert/mobileSeal/finish-sign";
    public static final String MOBILE_CERT_GET_SIGN_RESULT = "app/cert/mobileSeal/deal/signResult";
    public static final String MOBILE_CERT_UPLOAD_SIGN_RESULT = "app/cert/mobileSeal/upload-signResult";
    public static final String MOBILE_CERT_UPDATE_SIGN_STATUS = "app/cert/mobileSeal/update/authorizeStatus";
    public static final String MOBILE_CERT_SIGN_LOG = "app/cert/mobileSeal/get/signLog";

    /**
     * 申请证书
     */
    public static final String MOBILE_CERT_RSA_APPLYCERT = "app/cert/mobileSeal/applyCert";
    /**
     * Requested by qysMobileApplySM2SignP1 with the cert id and the order id.
     */
    public static final String MOBILE_CERT_SM2_SIGN_P1 = "app/cert/mobileSeal/sm2/prepareP10";
    /**
     * Target of qysMobileApplySM2Cert, whose JSON body is built entirely by the caller.
     */
    public static final String MOBILE_CERT_SM2_APPLYCERT = "app/cert/mobileSeal/sm2/applyCert";
    /**
     * Requested by qysMobileApplySM2Prepare with the cert id, the device and the app name.
     */
    public static final String MOBILE_CERT_SM2_GENARATE_PUBLICKEY_BY_P1 = "app/cert/mobileSeal/sm2/prepare/partPublicKey";
    /**
     * Receives the public key sent by qysMobileApplySM2UploadPubKey.
     */
    public static final String MOBILE_CERT_SM2_UPLOAD_PUBLICKKEY = "app/cert/mobileSeal/sm2/uploadPublicKey";
    public static final String MOBILE_CERT_CHECK_CERT_VALID = "app/cert/mobileSeal/check/cert-valid";
    public static final String MOBILE_CERT_SEALS_BY_PUBDIGEST = "app/cert/mobileSeal/get-seals";

    /**
     * 绑定印章
     */
    public static final String MOBILE_CERT_BIND = "app/cert/mobileSeal/bind-cert-seals";
    public static final String MOBILE_CERT_SEAL_IMAGE = "app/cert/mobileSeal/seal/get";

    /**
     * 远程自定义证书 解密类API
     */
    public static final String MOBILE_CERT_DES_GENERATE_KEYPAIR = "app/cert/des/generate-keypair";
    public static final String MOBILE_CERT_DES_GET_RESULT = "app/cert/des/getDesResult";
    public static final String MOBILE_CERT_DES_DECRYPT = "app/cert/des/decrypt";
    public static final String MOBILE_CERT_DES_GET_DESINFO = "app/cert/des/get-desInfo";
    public static final String MOBILE_CERT_INFO = "app/cert/mobileSeal/getPubCert";
}
