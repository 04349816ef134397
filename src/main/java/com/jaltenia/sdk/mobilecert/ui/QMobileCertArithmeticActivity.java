/*
 * Screen that runs one mobile-certificate encryption or decryption job, identified by an ID passed
 * in the intent. initData reads the ID and mode, then requestDesInfo loads the job and fills the
 * certificate selector. Picking a certificate and passing the confirm dialog sends the
 * encrypt/decrypt request; once it is accepted, a repeating timer polls for the result until it
 * arrives. A second timer holds the authorization timeout, and both timers are cancelled in
 * onDestroy. Sign-status updates go through updateSignStatus and updateStatusCallback, which close
 * the screen or show a timeout result.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesResult;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.EmptyView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertArithmeticResultView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertArithmeticSelectView;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertSignConfirmDialog;
import com.jaltenia.sdk.mobilecert.util.QTimerUtil;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

/**
 * 移动证书算法操作界面（加密/解密）
 *
 * 流程：
 *      1、加密数据传入/解密数据传入加载数据
 *      2、发起授权申请
 *      3、用户授权后调用加密/解密接口，开始轮询检测结果
 */
public class QMobileCertArithmeticActivity extends CommonActivity {

    /**
     * Intent extra key for the job ID; initData finishes the activity when this extra is missing
     * or empty.
     */
    public static final String ARGS_DESSID = "ARGS_DESSID";
    /**
     * Intent extra key for the mode: true means encrypt, and an absent extra is read as false, so
     * decrypt.
     */
    public static final String ARGS_ENCRYPT = "ARGS_ENCRYPT";

    /**
     * Authorization-timeout timer; it is replaced on each start and cancelled once the
     * encrypt/decrypt request is accepted or the activity is destroyed.
     */
    protected QTimerUtil mBindSealTimer;

    /**
     * 加解密ID
     */
    private String mDesSid;
    /**
     * 加密/解密
     */
    private boolean mEncrypt;

    /**
     * Job details from requestDesInfo; its title is read when the progress view is shown, so it
     * must be set before a certificate can be confirmed.
     */
    private MCertDesInfo desInfo;
    /**
     * 证书目标选择
     */
    private QMobileCertArithmeticSelectView certSelectView;
    private EmptyView emptyView;
    private RelativeLayout relLoading;

    /**
     * 加解密结果显示
     */
    private QMobileCertArithmeticResultView arithmeticResultView;
    /**
     * 目标用户证书
     */
    private String targetCert;

    /**
     * 返回按键触发
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through onBackClick so it follows the same cancel rule as
        // the header button; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮处理：当选择证书为显示的时候，将授权状态进行更新（点击确定选择证书任务状态为进行中，这里进行撤消，设置为关闭状态）
     * @param view view
     */
    @Override
    public void onBackClick(View view) {
        // 返回功能：【取消】：设置授权为取消状态
        if (certSelectView.getVisibility() == View.VISIBLE && targetCert != null) {
            // Sends the close status instead of leaving at once; updateStatusCallback then
            // finishes the activity whether that request succeeds or fails.
            updateSignStatus(CertSignStatusEnum.AUTHORIZE_CLOSE);
        }
        // 否则执行默认返回
        else {
            // With no certificate chosen yet, or the selector hidden, plain back handling applies.
            super.onBackClick(view);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Layout that holds the certificate selector, empty view, loading overlay and result view
        // looked up in initView.
        return R.layout.activity_qmobile_cert_arithmetic;
    }

    @Override
    protected int getHeaderLayoutId() {
        // Returns 0 for the header layout ID.
        return 0;
    }

    @Override
    protected void initView() {
        certSelectView = findViewById(R.id.cert_select_view);
        emptyView = findViewById(R.id.empty_view);
        relLoading = findViewById(R.id.rel_loading);
        arithmeticResultView = findViewById(R.id.arithmetic_result_view);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initData() {
        mDesSid = getIntent().getStringExtra(ARGS_DESSID);
        mEncrypt = getIntent().getBooleanExtra(ARGS_ENCRYPT, false);
        // Without a job ID nothing can be requested, so the activity closes and returns before the
        // listener or the network call is set up.
        if (mDesSid == null || "".equals(mDesSid)) {
            finish();
            return;
        }
        certSelectView.setOnItenClick(new QMobileCertArithmeticSelectView.OnItemClickListener() {
            @Override
            public void onConfirm(MobileCertEntity certEntity) {
                // The encrypt/decrypt call waits for the confirm dialog's auth callback; closing
                // the dialog without authorizing sends nothing.
                QMobileCertSignConfirmDialog confirmDialog = new QMobileCertSignConfirmDialog();
                confirmDialog.showSafeMode(getSupportFragmentManager(), TAG);
                confirmDialog.setAuthListener(() -> {
                    // 授权成功
                    getMobileCertDesEncryptOrDecrypt(certEntity);
                });
            }

            @Override
            public void updateSignStatus(CertSignStatusEnum updateSignStatus) {
                // Routes status changes from the selector to the activity's method of the same
                // name, which can start the timeout timer.
                QMobileCertArithmeticActivity.this.updateSignStatus(updateSignStatus);
            }

            @Override
            public void onDocPreview(String docUrl) {

            }
        });
        // The title follows the mode flag read from the intent.
        setHeaderTitle(mEncrypt ? "移动签章加密" : "移动签章解密");

        // Starts the first network call; the selector is filled only when it returns successfully.
        requestDesInfo();

    }

    /**
     * 请求加解密信息
     */
    private void requestDesInfo() {
        QCertSignM certSignM = new QCertSignM();
        certSignM.getMobileCertDesInfo(this, mDesSid, new QHttpCallback<BaseResponse<MCertDesInfo>>() {
            @Override
            public void onSuccess(BaseResponse<MCertDesInfo> response) {
                // The loading overlay is hidden on every successful reply, even when the server
                // reports a failure code.
                relLoading.setVisibility(View.GONE);
                if (response.code == HttpCode.SUCCESS && response.result != null) {
                    // Kept for later use by the progress view; the selector is built from the same
                    // result with the mode flag.
                    desInfo = response.result;
                    certSelectView.initPageSelect(response.result, mEncrypt);
                } else {
                    QToastUtils.show(mContext, response.message);
                }
            }

            @Override
            public void onError(int code, Exception e) {
                // A network error replaces the screen with a retry-style empty view and leaves the
                // selector unfilled.
                emptyView.setupData(getString(R.string.common_retry_network_fail), "", R.drawable.icon_empty_network);
                emptyView.setVisibility(View.VISIBLE);
                relLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 1、加密或解密数据调用
     */
    private void getMobileCertDesEncryptOrDecrypt(MobileCertEntity certEntity) {
        // Storing the common name marks that a certificate was chosen; onBackClick checks it, and
        // the result views show it.
        targetCert = certEntity.getCommonName();
        // Saves the certificate's public digest as the last one used for this kind of operation.
        QPrefUtil.setCertArithmeticLastUsed(mContext, certEntity.getPubDigest());
        QCertSignM certSignM = new QCertSignM();
        certSignM.getMobileCertDesEncryptOrDecrypt(mContext, mDesSid, certEntity.getPubDigest(), mEncrypt, new QHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.code == HttpCode.SUCCESS) {
                    // 开始轮询检查
                    stopLoopBindSealTimer();
                    arithmeticResultView.displayLoadding(mEncrypt, targetCert, desInfo.title);
                    // Polling starts only after the progress view is shown; failed requests only
                    // show a toast and leave the selector in place.
                    startLoopDesResult();
                } else {
                    QToastUtils.show(mContext, response.message);
                }
            }

            @Override
            public void onError(int code, Exception e) {
                QToastUtils.show(mContext, e.getMessage());
            }
        });
    }


    /**
     * 2、轮训加密/解密过程，若返回结束状态，获取结果
     */
    private void getDesEncryptOrDecryptResult() {
        QCertSignM certSignM = new QCertSignM();
        certSignM.getMobileCertDesResult(mContext, mDesSid, new QHttpCallback<BaseResponse<MCertDesResult>>() {

            @Override
            public void onSuccess(BaseResponse<MCertDesResult> response) {
                // Polling stops only on a success code with a non-null result; any other reply
                // leaves the timer running for the next round.
                if (response.code == HttpCode.SUCCESS && response.result != null) {
                    // 停止轮询
                    stopLoopDesResult();
                    certSelectView.setVisibility(View.GONE);
                    // The selector is hidden so the result view takes the screen.
                    arithmeticResultView.displayResult(response.result, mEncrypt, targetCert);
                } else if (response.code == 3) {

                }
            }

            @Override
            public void onError(int code, Exception e) {

            }
        });
    }

    /**
     * 更新移动签章加密状态
     *
     * @param signStatus 签署状态
     */
    public void updateSignStatus(CertSignStatusEnum signStatus) {
        // The timeout timer starts before the status request is sent, so it runs even if that
        // request fails.
        if (signStatus == CertSignStatusEnum.TO_BE_SIGN) {
            //待签署状态时启动计时，用来设置授权超时
            startLoopBindSealTimer();
        }
        QCertSignM certSignM = new QCertSignM();
        // The status is sent as the enum constant's name string.
        certSignM.updateMobileCertSignStatus(mContext, mDesSid, signStatus.name(), new QHttpCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                updateStatusCallback(signStatus, true);
            }

            @Override
            public void onError(int code, Exception e) {
                updateStatusCallback(signStatus, false);
            }
        });
    }

    /**
     * 移动证书签章状态更新的回调处理
     *
     * @param success    是否成功
     * @param signStatus 签署状态
     */
    public void updateStatusCallback(CertSignStatusEnum signStatus, boolean success) {
        // Only the close and timeout statuses change the screen; any other status leaves it as it
        // is, and the success flag does not change the outcome.
        if (signStatus == CertSignStatusEnum.AUTHORIZE_CLOSE) {
            finish();
        } else if (signStatus == CertSignStatusEnum.AUTHORIZE_TIMEOUT) {
            certSelectView.setVisibility(View.GONE);
            stopLoopDesResult();
            // The timeout result is built locally as a failed result with a fixed reason, so no
            // server result is needed to show it.
            MCertDesResult result = new MCertDesResult();
            result.result = false;
            result.failReason = "授权超时";
            arithmeticResultView.displayResult(result, mEncrypt, targetCert);
        }
    }

    /************************************* 待签章轮询 **********************************************/

    /**
     * 开始轮询待签章
     */
    protected void startLoopBindSealTimer() {
        // Cancels any earlier timer so that only one timeout is pending at a time.
        if (mBindSealTimer != null) {
            mBindSealTimer.cancle();
        }
        mBindSealTimer = new QTimerUtil();
        // 「待确认」状态下，计时到期后设置授权超时
        mBindSealTimer.timer(TIMEOUT_BIND_SEAL_SECOND, timerValue -> {
            // 在待确认状态下，修改签署状态为授权超时
            updateSignStatus(CertSignStatusEnum.AUTHORIZE_TIMEOUT);
        });
    }

    /**
     * 停止轮询待签章
     */
    protected void stopLoopBindSealTimer() {
        if (mBindSealTimer != null) {
            mBindSealTimer.cancle();
        }
    }
    private final static int PERIOD = 2;
    /**
     * Authorization timeout passed to the timer: 10 × 60 = 600.
     */
    private final static int TIMEOUT_BIND_SEAL_SECOND = 10 * 60;
    private QTimerUtil mLooperResultDisposable;

    /**
     * Replaces any running poll with a fresh repeating timer whose first tick comes after 0 and
     * then every PERIOD.
     */
    private void startLoopDesResult() {
        if (mLooperResultDisposable != null) {
            mLooperResultDisposable.cancle();
        }
        mLooperResultDisposable = new QTimerUtil();
        mLooperResultDisposable.timerInterval(0, PERIOD, timerValue -> {
            getDesEncryptOrDecryptResult();
        });
    }

    private void stopLoopDesResult() {
        if (mLooperResultDisposable != null) {
            mLooperResultDisposable.cancle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so their callbacks stop sending requests and updating views
        // after the activity is gone.
        stopLoopDesResult();
        stopLoopBindSealTimer();
    }

}
