/*
 * Wraps each mobile-seal signing and des server endpoint in one method that returns nothing and
 * reports only through the callback it is given. Every method runs the same chain:
 * QHttpHelper.Builder.getInstance(context), a fixed path, a JSON body, then
 * executePostJson(callback). Most bodies are built key by key with QJsonPostHelper; the
 * seal-binding call adds a JSONArray, and the signature upload serializes a whole bean with Gson.
 * The class has no fields, so calls share no state here, and any order between them comes from the
 * caller, such as QCertSignP.
 */
package com.jaltenia.sdk.mobilecert.ui.sign;

import android.content.Context;

import com.google.gson.Gson;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.QHttpHelper;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertCommonBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesResult;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLog;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLogWrap;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.util.QNetworkUtil;
import com.jaltenia.sdk.mobilecert.util.helper.QJsonPostHelper;

import java.util.List;

import org.json.JSONArray;

public class QCertSignM implements CertSignInterface.CertSignInterfaceM {

    /**
     * 获取签署信息
     *
     * @param context  context
     * @param signSid  签署编号
     * @param callback http回调
     */
    @Override
    public void getMobileCertSignInfo(Context context, String signSid, QHttpCallback<BaseResponse<MCertSignInfo>> callback) {
        // The body carries only signSid; QCertSignP passes null as the context for this and its
        // other calls.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/get-signInfo")
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).build())
                .executePostJson(callback);
    }

    /**
     * 绑定印章
     *
     * @param context  context
     * @param signSid  签署编号
     * @param sealIds  印章ID
     * @param callback http回调
     */
    @Override
    public void startBindSeals(Context context, String signSid, List<String> sealIds, QHttpCallback<BaseResponse> callback) {
        // Each seal id becomes one string element, so "seals" is sent as a JSON array rather than
        // one joined string. An empty list sends an empty array, and a null list throws at
        // stream() before any request is built.
        JSONArray array = new JSONArray();
        sealIds.stream().forEach(it -> {
            array.put(it);
        });
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/bind-cert-seals")
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).put("seals", array).build())
                .executePostJson(callback);
    }

    /**
     * 获取签署摘要列表
     *
     * @param context  context
     * @param signSid  签署编号
     * @param callback http回调
     */
    @Override
    public void getSignDigest(Context context, String signSid, QHttpCallback<BaseResponse<MCertSignDigestBean>> callback) {
        // QCertSignP reads status, pubDigest, actionId, k1 and signCountsList from this result to
        // decide whether to sign, finish or update its counters.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/get-digest")
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).build())
                .executePostJson(callback);
    }

    /**
     * 上传签名后的结果
     *
     * @param context  context
     * @param signBean 上传签名后的结果
     * @param callback http回调
     */
    @Override
    public void uploadSignResult(Context context, MobileCertSignResultBean signBean, QHttpCallback<BaseResponse<MCertSignDigestBean>> callback) {
        // Unlike the other calls, the body is the whole bean as Gson serializes it, not a
        // hand-built key set. QCertSignP fills signSid, signActionId and k1 on the bean before it
        // gets here.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/upload-signResult")
                .withJson(new Gson().toJson(signBean))
                .executePostJson(callback);
    }

    /**
     * 结束签署
     *
     * @param context  context
     * @param signSid  签署编号
     * @param callback http回调
     */
    @Override
    public void stopMobileCertSign(Context context, String signSid, QHttpCallback<BaseResponse> callback) {
        // Only signSid is sent. QCertSignP treats code 101 from this endpoint as a session that is
        // already complete.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/finish-sign")
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).build())
                .executePostJson(callback);
    }

    /**
     * 证书校验
     *
     * @param context    context
     * @param certBase64 证书 base64
     * @param serialNo   证书sn
     * @param alg        证书的算法
     * @param orderId    印章订单 id
     * @param callback   http回调
     */
    @Override
    public void checkCertValid(Context context, String certBase64, String serialNo, String alg, String orderId, QHttpCallback<BaseResponse> callback) {
        // All four values are put into the body as given, with no checks on empty or null input at
        // this level.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/check/cert-valid")
                .withJson(QJsonPostHelper.instance().put("certBase64", certBase64).put("serialNo", serialNo).put("alg", alg).put("orderId", orderId).build())
                .executePostJson(callback);
    }

    /**
     * 获取签名结果
     *
     * @param context      context
     * @param signSid      签署编号
     * @param signActionId 签署动作编号
     * @param callback     http回调
     */
    @Override
    public void getSignResult(Context context, String signSid, String signActionId, QHttpCallback<BaseResponse<MCertSignDigestBean>> callback) {
        // Both signSid and signActionId identify the result, and the reply is typed with the same
        // bean that the digest request returns.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/deal/signResult")
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).put("signActionId", signActionId).build())
                .executePostJson(callback);
    }

    /**
     * 授权状态更新
     *
     * @param context          context
     * @param signSid          签署编号
     * @param mobileSignStatus 授权状态名称，如 TO_BE_SIGN、AUTHORIZE_CLOSE
     * @param callback         http回调
     */
    @Override
    public void updateMobileCertSignStatus(Context context, String signSid, String mobileSignStatus, QHttpCallback<BaseResponse> callback) {
        // No other request in this class sets its own timeout. QCertSignP sends status.name()
        // here, so the value is an enum constant name such as "TO_BE_SIGN".
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/update/authorizeStatus")
                .setTimeout(3)
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).put("mobileSignStatus", mobileSignStatus).build())
                .executePostJson(callback);
    }

    /**
     * 获取签名状态
     *
     * @param context  context
     * @param signSid  签署编号
     * @param callback http回调
     */
    @Override
    public void getMobileCertSignStatus(Context context, String signSid, QHttpCallback<BaseResponse<String>> callback) {
        // The result is a plain String. QCertSignP maps it with CertSignStatusEnum.valueOf and
        // falls back to NULL when the mapping fails.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/get/sign-status")
                .withJson(QJsonPostHelper.instance().put("signSid", signSid).build())
                .executePostJson(callback);
    }

    /**
     * 通过摘要获取选章列表
     *
     * @param context  context
     * @param pubDigest 摘要编号
     * @param callback http回调
     */
    @Override
    public void getMobileCertSealsByPubDigest(Context context, String pubDigest, QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>> callback) {
        // This lookup is keyed by pubDigest, not by signSid, so it does not depend on an active
        // signing session.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/get-seals")
                .withJson(QJsonPostHelper.instance().put("pubDigest", pubDigest).build())
                .executePostJson(callback);
    }

    /**
     * 通过摘要获取证书信息
     *
     * @param context  context
     * @param pubDigest 摘要值
     * @param callback http回调
     */
    @Override
    public void getMobileCertInfoByPubDigest(Context context, String pubDigest, QHttpCallback<BaseResponse<String>> callback) {
        // As with the seal list, the key is pubDigest, and the certificate comes back as a String
        // result.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/getPubCert")
                .withJson(QJsonPostHelper.instance().put("pubDigest", pubDigest).build())
                .executePostJson(callback);
    }

    /**
     * 获取签名记录
     *
     * @param pubDigest 摘要值
     * @param callback http回调
     */
    public void getMobileCertSignLogs(Context context, String pubDigest, String commonOrderSeal, int pageNo, int pageSize, QHttpCallback<BaseResponse<MCertSignLogWrap>> callback) {
        // pageNo and pageSize go into the body as numbers exactly as passed; zero or negative
        // values are not rejected here.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/get/signLog")
                .withJson(QJsonPostHelper.instance()
                        .put("pubDigest", pubDigest)
                        .put("commonOrderSeal", commonOrderSeal)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .build())
                .executePostJson(callback);
    }

    /**
     * 获取脱敏信息
     *
     * @param desSid 脱敏记录ID
     * @param callback http回调
     */
    public void getMobileCertDesInfo(Context context, String desSid, QHttpCallback<BaseResponse<MCertDesInfo>> callback) {
        // From here the calls use the app/cert/des path prefix and are keyed by desSid instead of
        // signSid.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/des/get-desInfo")
                .withJson(QJsonPostHelper.instance()
                        .put("desSid", desSid)
                        .build())
                .executePostJson(callback);
    }

    /**
     * 生成密钥对或解密
     *
     * @param desSid 记录ID
     * @param pubDigest 摘要值
     * @param isGenerateKeypair true 生成密钥对，false 解密
     * @param callback http回调
     */
    public void getMobileCertDesEncryptOrDecrypt(Context context, String desSid, String pubDigest, boolean isGenerateKeypair, QHttpCallback<BaseResponse> callback) {
        // The flag only selects the path: true posts to generate-keypair, false to decrypt, and
        // both send the same body. The context is also handed to QNetworkUtil.getIpAddress, and
        // its value is sent as appDesIp.
        QHttpHelper.Builder.getInstance(context)
                .path(isGenerateKeypair ? "app/cert/des/generate-keypair" : "app/cert/des/decrypt")
                .withJson(QJsonPostHelper.instance()
                        .put("desSid", desSid)
                        .put("pubDigest", pubDigest)
                        .put("appDesIp", QNetworkUtil.getIpAddress(context))
                        .build())
                .executePostJson(callback);
    }

    /**
     * 获取 脱敏结果
     *
     * @param desSid 脱敏记录ID
     * @param callback http回调
     */
    public void getMobileCertDesResult(Context context, String desSid, QHttpCallback<BaseResponse<MCertDesResult>> callback) {
        // Uses the same desSid key as the des info request, and the reply is typed as
        // MCertDesResult.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/des/getDesResult")
                .withJson(QJsonPostHelper.instance()
                        .put("desSid", desSid)
                        .build())
                .executePostJson(callback);
    }

    /**
     * 获取印章图片
     *
     * @param sealKey 印章key
     * @param callback http回调
     */
    @Override
    public void getMobileCertSealImge(Context context, String sealKey, QHttpCallback<BaseResponse<MCertCommonBean>> callback) {
        // The seal is looked up by sealKey, and the reply is wrapped in MCertCommonBean.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/seal/get")
                .withJson(QJsonPostHelper.instance().put("sealKey", sealKey).build())
                .executePostJson(callback);
    }

    /**
     * 获取手机签署记录
     *
     * @param commonOrderSeal 授权管理ID
     * @param signSid 签署节点ID
     * @param callback http回调
     */
    @Override
    public void getMobileCertSignInfoDetail(Context context, String commonOrderSeal, String signSid, QHttpCallback<BaseResponse<List<MCertSignLog>>> callback) {
        // The body carries both commonOrderSeal and signSid, and the reply is a list of
        // MCertSignLog entries.
        QHttpHelper.Builder.getInstance(context)
                .path("app/cert/mobileSeal/get/signDetails")
                .withJson(QJsonPostHelper.instance().put("commonOrderSeal", commonOrderSeal).put("signSid", signSid).build())
                .executePostJson(callback);
    }

}
