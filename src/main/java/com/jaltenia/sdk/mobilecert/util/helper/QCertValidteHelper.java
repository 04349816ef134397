/*
 * Decides which locally stored mobile certificates are still usable by asking the server about
 * each one. For a single certificate, it first downloads and saves the certificate body when none
 * is stored. It then sends the body, its serial number, algorithm and order id for a validity
 * check. A revocation answer is stored, so later checks for that certificate end locally. Results
 * reach the caller through OnCertStatusListener, either as a server code or as a network error.
 * getAvaliableMobileCert runs this check for every non-revoked certificate at once and collects
 * those that come back with the success code.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.util.CertUtil;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class QCertValidteHelper {

    /**
     * 自动请求证书文件检测有限性
     */
    public static void requestCertInfoAndCheckValid(MobileCertEntity entity,
            OnCertStatusListener listener) {
        // A null entity returns without calling the listener, so a caller that counts replies
        // never hears from it.
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.getCertBase64())) {
            requestCertInfo(entity, listener);
        } else {
            checkCertValidate(entity, listener);
        }
    }

    private static void requestCertInfo(MobileCertEntity entity, OnCertStatusListener listener) {
        new QCertSignM()
                .getMobileCertInfoByPubDigest(null, entity.getPubDigest(),
                        new QHttpCallback<BaseResponse<String>>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                // A success code with a null body is reported the same way as a
                                // network failure.
                                if (response.code == HttpCode.SUCCESS && response.result != null) {
                                    entity.setCertBase64(response.result);
                                    // The downloaded body is stored before the check, so the next
                                    // call goes straight to checkCertValidate.
                                    QMobileCertDB.getInstance().update(entity);
                                    checkCertValidate(entity, listener);
                                } else if (listener != null) {
                                    listener.onNetError();
                                }
                            }

                            @Override
                            public void onError(int code, Exception e) {
                                if (listener != null) {
                                    listener.onNetError();
                                }
                            }
                        });
    }

    private static void checkCertValidate(MobileCertEntity entity, OnCertStatusListener listener) {
        // A certificate already marked revoked reports 705 without any request, which is the same
        // code the server returns for revocation.
        if (entity.getCertRevoke()) {
            if (listener != null) {
                listener.onReceiveCode(705);
            }
            return;
        }
        // The serial number sent to the server is read from the parsed Base64 certificate body.
        X509Certificate certInfo = CertUtil.getCertInfo(entity.getCertBase64());
        new QCertSignM().checkCertValid(null, entity.getCertBase64(),
                certInfo.getSerialNumber().toString(), entity.getCertAlg().name(),
                entity.getOrderId(), new QHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // 705: certificate revoked
                        if (response.code == 705) {
                            entity.setCertRevoke(true);
                            QMobileCertDB.getInstance().update(entity);
                        }
                        // Every server code is passed on, success or not; only 705 changes the
                        // stored entity.
                        if (listener != null) {
                            listener.onReceiveCode(response.code);
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        if (listener != null) {
                            listener.onNetError();
                        }
                    }
                });
    }

    /**
     * 获取当前设备可使用移动证书
     */
    public static void getAvaliableMobileCert(DoNext<List<MobileCertEntity>> todo) {
        List<MobileCertEntity> result = new ArrayList<>();
        List<MobileCertEntity> notReovkeCerts = QMobileCertDB.getInstance().loadAll().stream()
                .filter(entity -> !entity.isCertRevoke())
                .collect(Collectors.toList());
        if (notReovkeCerts.isEmpty()) {
            todo.todo(result);
        } else {
            int total = notReovkeCerts.size();
            int[] currentRequestCount = {0};
            notReovkeCerts.forEach(entity -> requestCertInfoAndCheckValid(entity,
                    new OnCertStatusListener() {
                        @Override
                        public void onReceiveCode(int code) {
                            if (code == HttpCode.SUCCESS) {
                                result.add(entity);
                            }
                            if (total == ++currentRequestCount[0]) {
                                todo.todo(result);
                            }
                        }

                        @Override
                        public void onNetError() {
                            if (total == ++currentRequestCount[0]) {
                                todo.todo(result);
                            }
                        }
                    }));
        }
    }

    public interface OnCertStatusListener {

        void onReceiveCode(int code);

        default void onNetError() {

        }
    }
}
