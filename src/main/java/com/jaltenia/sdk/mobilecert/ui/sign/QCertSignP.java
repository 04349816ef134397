/*
 * Drives one mobile signing session by sending requests through mModel and pushing the outcomes to
 * mView. requestSignInfo saves the session id, starts status polling and loads the sign info.
 * updateSignStatus reports status changes, and TO_BE_SIGN starts the bind-seal timer.
 * startBindSeals stops status polling and binds the chosen seals; on success it stops the bind
 * timer and starts digest polling. getSignDigest signs each pending digest with QMobileCertSigner
 * and uploads it, and polling ends on completion or code 701. The fields hold session state that
 * later callbacks read.
 */
package com.jaltenia.sdk.mobilecert.ui.sign;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertSignErrorView;
import com.jaltenia.sdk.mobilecert.util.QLog;
import com.jaltenia.sdk.mobilecert.util.helper.QMobileCertSigner;

import java.util.List;
import java.util.stream.Collectors;

public class QCertSignP extends CertSignInterface.CertSignInterfaceP {

    /**
     * This stays null until the sign-info response succeeds. bindSuccess and showCompleteSignView
     * receive whatever value it has when they run.
     */
    private MCertSignInfo signInfo;
    /**
     * Set as soon as binding starts, before the server replies, so a failed bind still leaves
     * these seals stored.
     */
    private List<MCertOrderItemSeals> selectSeals;
    /**
     * Only requestSignInfo sets this field. updateSignStatus and uploadSignResult read it, so they
     * send null if they run before it.
     */
    private String mSignSid;

    @Override
    public void requestSignInfo(String signSid) {
        // Status polling starts before the info request and does not depend on whether that
        // request succeeds. The info request's onError is empty.
        mSignSid = signSid;
        //获取手机签署的签署状态
        startLoopSignStatus(signSid);
        //获取手机签署的信息
        mModel.getMobileCertSignInfo(null, signSid, new QHttpCallback<BaseResponse<MCertSignInfo>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSignInfo> response) {
                if (response.code == HttpCode.SUCCESS) {
                    signInfo = response.result;
                    mView.initPageSelect(signInfo);
                } else {
                    mView.toast(response.message);
                }
            }

            @Override
            public void onError(int code, Exception e) {

            }
        });
    }

    @Override
    public void startBindSeals(String signSid, List<MCertOrderItemSeals> seals) {
        // Status polling stops before the bind request is sent, and nothing here restarts it if
        // binding fails.
        stopLoopSignStatus();
        selectSeals = seals;
        // Only each seal's id is sent. A null list throws here, and an empty list still sends a
        // request with an empty array.
        List<String> ids = seals.stream().map(it -> it.id).collect(Collectors.toList());
        mModel
                .startBindSeals(null, signSid, ids, new QHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.code == HttpCode.SUCCESS) {
                            // The view is told first, then the bind timer is stopped, and only
                            // then does digest polling start for this signSid.
                            mView.bindSuccess(signInfo, seals);
                            stopLoopBindSealTimer();
                            startLoopDigest(signSid);
                        } else {
                            mView.toast(response.message);
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        mView.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void getSignDigest(String signSid) {
        //获取签署摘要
        mModel.getSignDigest(null, signSid, new QHttpCallback<BaseResponse<MCertSignDigestBean>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSignDigestBean> response) {
                // A success code with a null result skips this branch. Only the 100/101 and 701
                // branches below then handle other codes, and anything else is ignored.
                if (response.code == HttpCode.SUCCESS && response.result != null) {
                    //更新签署计数
                    updateSignMap(response.result.signCountsList);
                    mView.updateSignCount(signCount, signMap);
                    // A true status means a digest is still waiting for a signature. If pubDigest
                    // is empty, nothing is signed and polling simply continues.
                    if (response.result.status) {
                        if (!TextUtils.isEmpty(response.result.pubDigest)) {
                            try {
                                // The signer's bean gets signSid, actionId as signActionId, and k1
                                // copied from the same digest response before upload.
                                MobileCertSignResultBean resultBean = new QMobileCertSigner()
                                        .sign(response.result);
                                resultBean.signSid = signSid;
                                resultBean.signActionId = response.result.actionId;
                                resultBean.k1 = response.result.k1;
                                uploadSignResult(resultBean, response.result.pubDigest);
                            } catch (Exception e) {
                                // A signing failure is shown. Digest polling keeps running, so a
                                // later poll can try again.
                                QLog.d("JC", "CertSignImpl : " + e.getMessage());
                                mView.toast(e.getMessage());
                            }
                        }
                    } else {
                        // A false status ends the session: the complete view gets the stored info,
                        // the seals and the latest counts, and then digest polling stops.
                        mView.showCompleteSignView(signInfo, selectSeals, signCount, signMap);
                        stopLoopDigest();
                    }
                } else if (response.code == 100 || response.code == 101) {
                    return;
                } else if (response.code == 701) {//证书已失效
                    stopLoopDigest();
                    mView.showSignErrorView(QMobileCertSignErrorView.ERROR_CERT_EXPIRE);
                }
            }

            @Override
            public void onError(int code, Exception e) {
                // A non-zero code arrives here, not in onSuccess.
                if (code == 701) {//证书已失效
                    stopLoopDigest();
                    mView.showSignErrorView(QMobileCertSignErrorView.ERROR_CERT_EXPIRE);
                }
            }
        });
    }

    @Override
    public void uploadSignResult(MobileCertSignResultBean signResultBean, String pubDigest) {
        // Digest polling pauses while the upload is in flight. It restarts on any response or error
        // except 701, and an error is shown.
        stopLoopDigest();
        mModel
                .uploadSignResult(null, signResultBean, new QHttpCallback<BaseResponse<MCertSignDigestBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<MCertSignDigestBean> response) {
                        if (response.code == 701) {
                            mView.showSignErrorView(QMobileCertSignErrorView.ERROR_CERT_EXPIRE);
                        } else {
                            // Polling restarts with mSignSid rather than the signSid carried in
                            // signResultBean. After 701, polling stays stopped.
                            startLoopDigest(mSignSid);
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        if (code == 701) {
                            mView.showSignErrorView(QMobileCertSignErrorView.ERROR_CERT_EXPIRE);
                        } else {
                            mView.toast(e.getMessage());
                            startLoopDigest(mSignSid);
                        }
                    }
                });
    }

    @Override
    public void getSignStatus(String signSid) {
        //获取手机签署的签署状态
        mModel.getMobileCertSignStatus(null, signSid, new QHttpCallback<BaseResponse<String>>() {

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // A null result also ends up as NULL, because valueOf(null) throws and the
                // exception is caught.
                CertSignStatusEnum status = CertSignStatusEnum.NULL;
                try {
                    status = CertSignStatusEnum.valueOf(response.result);
                } catch (Exception e) {
                    //未知状态按 NULL 处理
                }
                // For example, "AUTHORIZE_CLOSE" stops status polling and is still passed to the
                // view, with false as the second argument. onError does nothing.
                if (status == CertSignStatusEnum.AUTHORIZE_CLOSE) {
                    stopLoopSignStatus();
                }
                mView.updateStatusCallback(status, false);
            }

            @Override
            public void onError(int code, Exception e) {

            }
        });
    }

    @Override
    public void updateSignStatus(CertSignStatusEnum status) {
        // Polling stops before the server is told, so this happens even if the update request then
        // fails.
        if (status == CertSignStatusEnum.AUTHORIZE_CLOSE) {
            stopLoopSignStatus();
        }
        //开启绑定印章定时器
        if (status == CertSignStatusEnum.TO_BE_SIGN) {
            startLoopBindSealTimer();
        }
        // Both callbacks tell the view the same thing, so the view moves on whether or not the
        // server accepted the change. The flag is true only for AUTHORIZE_CLOSE. A null status
        // throws at status.name().
        mModel.updateMobileCertSignStatus(null, mSignSid, status.name(), new QHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                mView.updateStatusCallback(status, status == CertSignStatusEnum.AUTHORIZE_CLOSE);
            }

            @Override
            public void onError(int code, Exception e) {
                mView.updateStatusCallback(status, status == CertSignStatusEnum.AUTHORIZE_CLOSE);
            }
        });
    }

    /**
     * 结束签署
     *
     * @param signSid 签署ID
     */
    @Override
    public void stopSign(String signSid) {
        mModel
                .stopMobileCertSign(null, signSid, new QHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // A success code returns early and leaves digest polling running. Any
                        // other code stops it, and 101 is treated as an already finished session.
                        if (response.code == HttpCode.SUCCESS) {
                            return;
                        }
                        stopLoopDigest();
                        if (response.code == 101) {
                            mView.showCompleteSignView(signInfo, selectSeals, signCount, signMap);
                        } else {
                            mView.toast(response.message);
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {

                    }
                });
    }

}
