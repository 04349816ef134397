/*
 * Drives one mobile-certificate signing session. It checks the input, confirms the local
 * certificate password through a dialog, binds the chosen seals to the session on the server, then
 * polls for a digest, signs it locally and uploads the result. Outcomes go to the DoNext saved by
 * the latest mobileCertSign call: 0 bound, 101 bad arguments, 102 bind failure, 103 dialog closed,
 * 104 local signing failure, or the server's code from a failed poll. The sid of the latest bind
 * is kept in mSignSid and reused by upload and status updates. Polling is started and stopped
 * through the parent's startLoopDigest and stopLoopDigest.
 */
package com.jaltenia.sdk.mobilecert.util.priv;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.ui.sign.CertSignInterface;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertConfirmPwdDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertPwdManagerDialog;
import com.jaltenia.sdk.mobilecert.util.QLog;
import com.jaltenia.sdk.mobilecert.util.helper.QMobileCertSigner;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import java.util.List;
import java.util.stream.Collectors;

public class QMobileCertPrivSignHelper extends CertSignInterface.CertSignInterfaceP {
    /**
     * Created lazily on first getInstance call.
     */
    private static QMobileCertPrivSignHelper instance;
    /**
     * Performs every network request; always a QCertSignM.
     */
    private CertSignInterface.CertSignInterfaceM mModel;
    /**
     * 保存某次签署sid
     */
    private String mSignSid;

    /**
     * Replaced on each mobileCertSign call, so an earlier caller stops receiving later events.
     */
    private DoNext<BaseResponse> todo;


    private QMobileCertPrivSignHelper() {
        mModel = new QCertSignM();
    }

    public static QMobileCertPrivSignHelper getInstance() {
        if (instance == null) {
            instance = new QMobileCertPrivSignHelper();
        }
        return instance;
    }




    /**
     * Validates the request, then binds either straight away, when an old session is replaced, or
     * after a password dialog.
     */
    public void mobileCertSign(Context context, ArgsBean argsBean, FragmentManager manager, DoNext<BaseResponse> todo) {
        // Stops any polling left from a previous session first, even when the arguments turn out
        // invalid.
        stopLoopDigest();
        this.todo = todo;
        // A new session id is required; without it the caller gets 101 and nothing else happens.
        if (argsBean == null || TextUtils.isEmpty(argsBean.newSignSid)) {
            todo.todo(commonResponse(101, "参数非法 newSignSid 为空"));
            return;
        }

        String oldSignSid = argsBean.oldSignSid;
        String newSignSid = argsBean.newSignSid;

        List<String> assignSealIds = argsBean.assignSealIds;

        if (assignSealIds == null || assignSealIds.isEmpty()) {
            todo.todo(commonResponse(101, "参数非法 assignSealIds 为空"));
            return;
        }
        // With no old session the password gate applies. With an old session, it is stopped and
        // the new one is bound without asking for a password.
        if (TextUtils.isEmpty(oldSignSid)) {
            //密码为空 走输入密码的弹窗，并保存
            if (TextUtils.isEmpty(QPrefUtil.getLocalCertPwd(context))) {
                // No stored password yet: a dialog sets one. On dismiss the stored password is
                // read again; if present the bind starts, otherwise 103 is reported.
                QMobileCertPwdManagerDialog pwdDialog = new QMobileCertPwdManagerDialog();
                pwdDialog.showSafeMode(manager, "QMobileCertConfirmPwdDialog");
                pwdDialog.setOnDismissListener(() -> {
                    //设置完成后判断是否是取消
                    if (!TextUtils.isEmpty(QPrefUtil.getLocalCertPwd(context))) {
                        startBindSeal(newSignSid, assignSealIds);
                    } else if (todo != null) {
                        todo.todo(commonResponse(103, "用户主动关闭确认密码弹窗"));
                    }
                });
            } else {
                //输入密码
                QMobileCertConfirmPwdDialog confirmPwdDialog = new QMobileCertConfirmPwdDialog();
                // Not cancelable, so the dialog ends only through authSuccess or dismissDialog.
                confirmPwdDialog.setCancelable(false);
                confirmPwdDialog.showSafeMode(manager, "QMobileCertConfirmPwdDialog");
                confirmPwdDialog.setAuthListener(new QMobileCertConfirmPwdDialog.AuthListener() {
                    @Override
                    public void authSuccess() {
                        // Records when the password was last entered correctly.
                        QPrefUtil.putCertPwdInputTime(context, System.currentTimeMillis());
                        startBindSeal(newSignSid, assignSealIds);
                    }

                    @Override
                    public void dismissDialog() {
                        if (todo != null) {
                            todo.todo(commonResponse(103, "用户主动关闭确认密码弹窗"));
                        }
                    }
                });
            }
        } else {
            // stopSign also stops polling before asking the server to end the old session.
            stopSign(oldSignSid);
            startBindSeal(newSignSid, assignSealIds);
        }
    }

    @Override
    public void startBindSeals(String newSignSid, List<MCertOrderItemSeals> sealInfos) {
        // Reduces the seal objects to their ids and binds them.
        startBindSeal(newSignSid, sealInfos.stream().map(certOrderItemSeals -> certOrderItemSeals.id).collect(Collectors.toList()));
    }

    /**
     * 绑定印章. assignSealIds是印章ID集合
     */
    public void startBindSeal(String signSid, List<String> assignSealIds) {
        // Stored before the request so uploadSignResult can later restart polling for this
        // session.
        mSignSid = signSid;
        mModel.startBindSeals(null, signSid, assignSealIds, new QHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.code == HttpCode.SUCCESS) {
                    // Polling starts before the caller is told the bind succeeded with code 0.
                    startLoopDigest(signSid);
                    if (todo != null)
                        todo.todo(commonResponse(0, "SUCCESS"));
                } else {
                    if (todo != null)
                        todo.todo(commonResponse(102, String.format("App绑定会话失败，服务端错误信息[%s]", response.message)));
                }

            }

            @Override
            public void onError(int errorCode, Exception e) {
                if (todo != null)
                    todo.todo(commonResponse(102, String.format("App绑定会话失败，服务端错误信息[%s]", e.getMessage())));
            }
        });
    }

    /**
     * 获取签名摘要信封
     */
    @Override
    public void getSignDigest(String signSid) {
        // One poll step. Only an error other than 100, a local signing failure, or a status of
        // false stops polling.
        mModel.getSignDigest(null, signSid, new QHttpCallback<BaseResponse<MCertSignDigestBean>>() {

            @Override
            public void onSuccess(BaseResponse<MCertSignDigestBean> response) {
                if (response.code == HttpCode.SUCCESS && response.result != null) {
                    // Status true with a pubDigest means signing; status true without one does
                    // nothing, so polling continues. Status false stops polling without notifying
                    // the caller, and a non-success code or null result does nothing.
                    if (response.result.status) {
                        if (!TextUtils.isEmpty(response.result.pubDigest)) {
                            try {
                                // Any exception while signing stops polling and is reported as 104
                                // with its message.
                                MobileCertSignResultBean resultBean = new QMobileCertSigner().sign(response.result);
                                resultBean.signSid = signSid;
                                resultBean.signActionId = response.result.actionId;
                                resultBean.k1 = response.result.k1;
                                uploadSignResult(resultBean, response.result.pubDigest);
                            } catch (Exception exception) {
                                QLog.d("JC", "CertSignImpl : " + exception.getMessage());
                                stopLoopDigest();
                                if (todo != null)
                                    todo.todo(commonResponse(104, String.format("App签名失败，错误信息[%s]", exception.getMessage())));
                            }
                        }
                    } else {
                        stopLoopDigest();
                    }
                }

            }

            @Override
            public void onError(int errorCode, Exception e) {
                // A non-zero code arrives here; 100 is still waiting for the seals to be bound.
                if (errorCode != 100) {
                    stopLoopDigest();
                    if (todo != null)
                        todo.todo(commonResponse(errorCode, e.getMessage()));
                }
            }
        });
    }

    /**
     * 提交签署数据到服务端
     */
    @Override
    public void uploadSignResult(MobileCertSignResultBean signResultBean, final String pubDigest) {
        // No digest poll runs while the upload is in flight; polling restarts for mSignSid after
        // either outcome.
        stopLoopDigest();
        mModel.uploadSignResult(null, signResultBean, new QHttpCallback<BaseResponse<MCertSignDigestBean>>() {

            @Override
            public void onSuccess(BaseResponse<MCertSignDigestBean> response) {
                startLoopDigest(mSignSid);
            }

            @Override
            public void onError(int errorCode, Exception e) {
                startLoopDigest(mSignSid);
            }
        });
    }

    @Override
    public void requestSignInfo(String signSid) {
    }

    @Override
    public void stopSign(String signSid) {
        stopLoopDigest();
        mModel.stopMobileCertSign(null, signSid, new QHttpCallback<BaseResponse>() {
            @Override
            public void onError(int errorCode, Exception e) {

            }

            @Override
            public void onSuccess(BaseResponse response) {

            }
        });
    }


    @Override
    public void updateSignStatus(CertSignStatusEnum certSignStatusEnum) {
        // Applies to mSignSid, the most recently bound session, and sends the enum's name; the
        // outcome is ignored.
        mModel.updateMobileCertSignStatus(null, mSignSid, certSignStatusEnum.name(), new QHttpCallback<BaseResponse>() {
            @Override
            public void onError(int errorCode, Exception e) {

            }

            @Override
            public void onSuccess(BaseResponse response) {

            }
        });
    }


    /**
     * Builds a reply carrying only a code and a message.
     */
    private BaseResponse commonResponse(int code, String msg) {
        BaseResponse response = new BaseResponse();
        response.code = code;
        response.message = msg;
        return response;
    }


}
