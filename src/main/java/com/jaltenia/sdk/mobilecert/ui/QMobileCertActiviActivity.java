/*
 * Shows one certificate order to the user and activates the certificate on this device. initData
 * reads the order and certificate ids, and queryActiviCertDetail fills the fields that the apply
 * steps use later: algorithm, applicant type, name and CA type. The confirm button requires a
 * local certificate password, then runs either the one-request RSA flow or the four-step SM2 chain
 * (prepare, upload public point, fetch CSR values, co-sign and apply). Each success ends in
 * applySuccessAndDismissLoadingDialog, which saves a MobileCertEntity in QMobileCertDB and closes
 * the page. Every failure is shown in the loading dialog.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QCertApplyNet;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderDetail;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItem;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2P10CSR;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertThressholdBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.widget.EmptyView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertItemDescView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertActiviDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertConfirmPwdDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertPwdManagerDialog;
import com.jaltenia.sdk.mobilecert.util.AESUtils;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.QYSSM2ThresholdHelper;
import com.jaltenia.sdk.mobilecert.util.helper.QJsonPostHelper;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import java.math.BigInteger;

/**
 * description：签名服务账号激活页面
 **/
public class QMobileCertActiviActivity extends CommonActivity {

    /**
     * Intent extra keys. initData closes the page when either the order id or the certificate id
     * is missing or empty.
     */
    public static final String ARGS_ORDER_ID = "ARGS_ORDER_ID";
    public static final String ARGS_MOBILE_CERT_ID = "ARGS_MOBILE_CERT_ID";

    private TextView tvApplyName;
    private MobileCertSealImageHorizontalView certSealImageHorizontalView;

    private MobileCertItemDescView midvCertIssue;
    private MobileCertItemDescView midvCertAlg;
    private MobileCertItemDescView midvCertValidity;
    private Button btnConfirm;
    private EmptyView emptyView;
    private RelativeLayout relLoading;

    /**
     * A new dialog is created on each applyCert call. Failure and success handlers act on
     * whichever dialog is current.
     */
    private QMobileCertActiviDialog loadingDialog;


    /**
     * Stays NULL until the order detail loads. With NULL, applyCert shows the dialog but starts no
     * request.
     */
    private CertApplyAlg mApplyAlg = CertApplyAlg.NULL;

    /**
     * Sent with the RSA request and the SM2 prepare request to identify the device.
     */
    private String mobileDevice;
    private String applyerName;
    /**
     * Set from the order's companyType and later stored as the entity's isPersonal flag.
     */
    private CertApplyType certApplyType;
    private String orderId;
    private String mobileSealCertId;

    /**
     * Both CA fields are copied from the chosen certificate item and stored as expand2 and expand1
     * of the saved entity.
     */
    private String caType;
    private String caTypeName;


    public QMobileCertActiviActivity() {
        super();
        // Built once per instance from Build constants, for example brand "Xiaomi" and model
        // "M2012" give "Xiaomi M2012".
        mobileDevice = Build.BRAND + " " + Build.MODEL;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qmobile_cert_activi;
    }

    @Override
    protected void initView() {
        tvApplyName = findViewById(R.id.tv_apply_name);
        certSealImageHorizontalView = findViewById(R.id.seal_image_horizontal);

        midvCertIssue = findViewById(R.id.midv_cert_issue);
        midvCertAlg = findViewById(R.id.midv_cert_alg);
        midvCertValidity = findViewById(R.id.midv_cert_validity);

        btnConfirm = findViewById(R.id.confirm_activi);

        emptyView = findViewById(R.id.empty_view);

        relLoading = findViewById(R.id.rel_loading);
    }

    @Override
    protected void initData() {
        setHeaderTitle(getString(R.string.qys_cert_title));
        orderId = getIntent().getStringExtra(ARGS_ORDER_ID);
        mobileSealCertId = getIntent().getStringExtra(ARGS_MOBILE_CERT_ID);
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(mobileSealCertId)) {
            QToastUtils.show(this, "订单号错误");
            finish();
            return;
        }

        // Runs only when both ids are present, because the early return above skips it otherwise.
        queryActiviCertDetail();

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        btnConfirm.setOnClickListener(v -> {
            // A stored password decides the path. With one, the user confirms it, unless
            // QYSQrCodeHelp allows skipping the check. Without one, the user must first create it.
            String pwd = QPrefUtil.getLocalCertPwd(mContext);
            if (!TextUtils.isEmpty(pwd)) {
                if (QYSQrCodeHelp.ignoreCheckCertPwd(this)) {
                    applyCert();
                } else {
                    QMobileCertConfirmPwdDialog dialog = new QMobileCertConfirmPwdDialog();
                    dialog.show(getSupportFragmentManager(), TAG);
                    dialog.setAuthListener(() -> {
                        // Records when the password was last entered; the skip check above may
                        // rely on this time.
                        QPrefUtil.putCertPwdInputTime(this, System.currentTimeMillis());
                        applyCert();
                    });
                }
            } else {
                QMobileCertPwdManagerDialog dialog = new QMobileCertPwdManagerDialog();
                dialog.show(getSupportFragmentManager(), TAG);
                dialog.setOnDismissListener(() -> {
                    // The password is read again after the dialog closes. Closing the dialog
                    // without setting one starts nothing.
                    String dialogPwd = QPrefUtil.getLocalCertPwd(this);
                    if(!TextUtils.isEmpty(dialogPwd)){
                        applyCert();
                    }
                });
            }
        });
    }

    private void queryActiviCertDetail() {
        QCertApplyNet.qysMobileCertOrderDetail(orderId, new QHttpCallback<BaseResponse<MCertOrderDetail>>() {
            @Override
            public void onSuccess(BaseResponse<MCertOrderDetail> data) {
                // The loading overlay is hidden for any server reply. A non-success code only
                // shows a toast and leaves the page without data.
                relLoading.setVisibility(View.GONE);
                if (data.code == HttpCode.SUCCESS && data.result != null) {
                    // Picks this page's certificate from the order by its id.
                    MCertOrderItem certItemInfo = data.result.getTargetCertById(mobileSealCertId);
                    // valueOf needs alg to match a constant name exactly, such as "SM2" or "RSA".
                    // Any other text makes it throw.
                    mApplyAlg = CertApplyAlg.valueOf(certItemInfo.alg);
                    // companyType 0 means a personal order; every other value is treated as
                    // enterprise.
                    certApplyType = data.result.companyType == 0 ? CertApplyType.PERSONAL : CertApplyType.ENTERPRISE;
                    applyerName = data.result.companyName;
                    caType = certItemInfo.caType;
                    caTypeName = certItemInfo.caTypeName;

                    refreshView(certItemInfo);
                    // An already completed certificate disables the button, so it cannot be
                    // activated again from here.
                    btnConfirm.setEnabled(!certItemInfo.complete);

                    if (certItemInfo.complete) {
                        btnConfirm.setText("证书已激活");
                    }
                } else {
                    QToastUtils.show(QMobileCertActiviActivity.this, data.message);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
                // Network failures replace the content with the retry empty view instead of a
                // toast.
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        relLoading.setVisibility(View.GONE);
        emptyView.setupData(getString(R.string.common_retry_network_fail), "", R.drawable.icon_empty_network);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void refreshView(MCertOrderItem item) {
        if (item == null) return;
        tvApplyName.setText(applyerName);
        midvCertIssue.setupData(item.caTypeName);
        midvCertAlg.setupData("sm2".equalsIgnoreCase(item.alg) ? "国密算法(SM2)" : "国际算法(RSA)");
        // validity counts months. For example, 24 divides by 12 and shows "2年期", while 18 shows
        // "18个月".
        midvCertValidity.setupData(item.validity % 12 == 0 ? item.validity / 12 + "年期" : item.validity + "个月");
        // The seal images come straight from the item's sealList.
        certSealImageHorizontalView.setupData(item.sealList, 0);
    }


    private void applyCert() {
        loadingDialog = new QMobileCertActiviDialog();
        loadingDialog.show(getSupportFragmentManager(), TAG);
        // The switch has no default branch, so NULL falls through with the loading dialog open and
        // no request sent.
        switch (mApplyAlg) {
            case SM2:
                applySM2Prepare();
                break;
            case RSA:
                applyRSACert();
                break;
        }
    }

    private void applyRSACert() {
        // RSA activation is a single request. The server's reply carries the key metadata and this
        // device's key share.
        QCertApplyNet.qysMobileApplyRSACert(orderId, mobileSealCertId, mobileDevice, new QHttpCallback<BaseResponse<MCertThressholdBean>>() {
            @Override
            public void onSuccess(BaseResponse<MCertThressholdBean> data) {
                if (data.code == HttpCode.SUCCESS) {
                    MCertThressholdBean result = data.result;
                    // The reply's pubDigest is passed to the entity constructor. Metadata and key
                    // share bytes are encrypted with AESUtils.encryptCertField before they are set
                    // on the entity.
                    MobileCertEntity mobileCertEntity = new MobileCertEntity(result.pubDigest);
                    mobileCertEntity.setBase64Meta(AESUtils.encryptCertField(result.generateKeyMeta().toByteArray()));
                    mobileCertEntity.setBase64KeyShare(AESUtils.encryptCertField(result.generateKeyShate().toByteArray()));
                    applySuccessAndDismissLoadingDialog(mobileCertEntity);
                } else {
                    showActiviCertFaild(data.message);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
                showActiviCertFaild(e.getMessage());
            }
        });
    }

    /**
     * 国密CSR申请 Prepare
     **/
    private void applySM2Prepare() {
        // Step one of the SM2 chain. The server returns p1, from which the app derives its public
        // point.
        QCertApplyNet.qysMobileApplySM2Prepare(mobileSealCertId, mobileDevice, new QHttpCallback<BaseResponse<MCertSM2PrepareBean>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSM2PrepareBean> data) {
                if (data.code == HttpCode.SUCCESS && data.result != null) {
                    // The helper returns two strings: index 0 is the public key to upload, index 1
                    // is D2, which later steps need.
                    String[] dpArray = QYSSM2ThresholdHelper.appSM2GeneratePubPoint(data.result.p1);
                    String publicKey = dpArray[0];
                    String D2 = dpArray[1];
                    // D2 is passed on as a parameter, not stored in a field. It goes into none of
                    // the requests in this chain.
                    uploadSM2PublicPoint(publicKey, D2);
                } else {
                    showActiviCertFaild(data.message);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
                showActiviCertFaild(e.getMessage());
            }
        });
    }

    /**
     * SM2上传公钥
     *
     * @param publicKey
     * @param D2
     */
    private void uploadSM2PublicPoint(String publicKey, String D2) {
        // Step two: only the public key is sent. Step three starts when the server accepts it.
        QCertApplyNet.qysMobileApplySM2UploadPubKey(mobileSealCertId, publicKey, new QHttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> data) {
                if (data.code == HttpCode.SUCCESS) {
                    requestP10CsrAndPartSign(D2);
                } else {
                    showActiviCertFaild(data.message);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
                showActiviCertFaild(e.getMessage());
            }
        });
    }

    /**
     * SM2请求CSR并完成申请p1签名
     *
     * @param D2
     */
    private void requestP10CsrAndPartSign(String D2) {
        // Step three: the server returns e, k1 and q1 for the certificate request, and the app's
        // share of the signature is computed from them.
        QCertApplyNet.qysMobileApplySM2SignP1(mobileSealCertId, orderId, new QHttpCallback<BaseResponse<MCertSM2P10CSR>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSM2P10CSR> data) {
                MCertSM2P10CSR result = data.result;
                if (data.code == HttpCode.SUCCESS && result != null) {
                    sm2SignP1AndApplyCert(D2, result.e, result.k1, result.q1);
                } else {
                    showActiviCertFaild(data.message);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
                showActiviCertFaild(e.getMessage());
            }
        });
    }

    /**
     * SM2完成p1签名
     *
     * @param D2
     * @param e
     * @param k1
     * @param q1
     */
    private void sm2SignP1AndApplyCert(String D2, String e, String k1, String q1) {
        // The helper computes r, s2 and s3 from D2, q1 and e, in that order. They are sent as
        // decimal strings together with k1 from the server.
        BigInteger[] rs = QYSSM2ThresholdHelper.appSM2ThresholdSign(D2, q1, e);
        QCertApplyNet.qysMobileApplySM2Cert(QJsonPostHelper.instance().put("commonOrderCertId", mobileSealCertId).put("orderId", orderId)
                .put("k1", k1).put("r", rs[0].toString()).put("s2", rs[1].toString()).put("s3", rs[2].toString()).build(), new QHttpCallback<BaseResponse<MCertSM2PrepareBean>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSM2PrepareBean> data) {
                // Success on this last step completes SM2 activation. The entity keeps pubDigest
                // and an AES-encrypted copy of D2 for later signing.
                if (data.code == HttpCode.SUCCESS) {
                    MobileCertEntity mobileCertEntity = new MobileCertEntity(data.result.pubDigest);
                    String secretD2 = AESUtils.encryptString("YOUR_AES_KEY", D2);
                    mobileCertEntity.setD2(secretD2);
                    applySuccessAndDismissLoadingDialog(mobileCertEntity);
                } else {
                    showActiviCertFaild(data.message);
                }
            }

            @Override
            public void onError(int errCode, Exception e) {
                showActiviCertFaild(e.getMessage());
            }
        });
    }

    private void showActiviCertFaild(String message) {
        // Errors are shown only while the loading dialog is visible; otherwise they are dropped
        // with no other feedback.
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.showActiviFaild(message);
        }
    }

    /**
     * Fills the entity from fields set by queryActiviCertDetail and the intent, so it must run
     * after the detail query has succeeded.
     */
    private void applySuccessAndDismissLoadingDialog(MobileCertEntity mobileCertEntity) {
        // Stores the name of the current environment so the certificate can be matched to the
        // environment it was issued in.
        mobileCertEntity.setApply_env(GWGloableEnvUtil.getCurrentEnv().name());
        mobileCertEntity.setCommonName(applyerName);
        mobileCertEntity.setOrderId(orderId);
        mobileCertEntity.setMobileSealCertId(mobileSealCertId);
        mobileCertEntity.setIsPersonal(certApplyType == CertApplyType.PERSONAL);
        mobileCertEntity.setExpand1(caTypeName);
        mobileCertEntity.setExpand2(caType);
        // The record is inserted before the page closes, so the certificate list will include it
        // once this page finishes.
        QMobileCertDB.getInstance().insert(mobileCertEntity);
        QToastUtils.show(this, "印章已激活完成");
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
        // Finishes the page even when the dialog is no longer visible.
        finish();
    }




}
