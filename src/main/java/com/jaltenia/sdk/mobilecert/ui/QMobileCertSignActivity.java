/*
 * Runs one certificate signing session, identified by a session id taken from the intent. The
 * activity is the view for a presenter (QCertSignP) that fetches sign info, binds seals, stops
 * signing and reports status changes. The screen moves through three areas: certSelectView while
 * seals are chosen, certSigningView while signing runs, and llCompleteHolder for the summary or
 * error. Presenter callbacks switch between these areas. Binding starts only after the user
 * confirms in QMobileCertSignConfirmDialog. While seals are being chosen, pressing back reports
 * AUTHORIZE_CLOSE to the presenter instead of closing the page. Document previews open in
 * QCommonWebView.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.base.dialog.ThemeDialog;
import com.jaltenia.sdk.mobilecert.net.constant.Constants;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.fragment.CertSignAdapter;
import com.jaltenia.sdk.mobilecert.ui.sign.CertSignInterface;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignP;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertSignErrorView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertSignSelectView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertSigningView;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertSignConfirmDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.TagShapeView;
import com.jaltenia.sdk.mobilecert.util.QCommonUtil;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import java.util.List;
import java.util.Map;

public class QMobileCertSignActivity extends CommonActivity<QCertSignM, QCertSignP> implements CertSignInterface.CertSignInterfaceV {
    /**
     * Intent extra key under which callers pass the signing session id.
     */
    public static final String ARGS_SIGNSID = "ARGS_SIGNSID";
    /**
     * Read once in initData and passed to every presenter request that concerns this session:
     * fetching info, binding seals and stopping.
     */
    private String mSid;
    private QMobileCertSignSelectView certSelectView;
    private QMobileCertSigningView certSigningView;
    private ConstraintLayout llCompleteHolder;
    private QMobileCertSignErrorView signErrorView;
    private TagShapeView tagAuthSeal;
    private TextView tvCompleteSignTotal;
    private MobileCertSealImageHorizontalView sealImageHorizontalComplete;
    private RecyclerView recyclerviewComplete;
    private View vCompleteDivide;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qmobile_cert_sign;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        certSelectView = findViewById(R.id.cert_select_view);
        certSigningView = findViewById(R.id.cert_signing_view);
        llCompleteHolder = findViewById(R.id.ll_complete_holder);
        signErrorView = findViewById(R.id.sign_error_view);
        tagAuthSeal = findViewById(R.id.tag_auth_seal);
        tvCompleteSignTotal = findViewById(R.id.tv_complete_sign_total);
        sealImageHorizontalComplete = findViewById(R.id.seal_image_horizontal_complete);
        recyclerviewComplete = findViewById(R.id.recyclerview_complete);
        vCompleteDivide = findViewById(R.id.v_complete_divide);
        certSelectView.setOnItenClick(new QMobileCertSignSelectView.OnItemClickListener() {

            @Override
            public void onConfirm(List<MCertOrderItemSeals> bindSeals) {
                QMobileCertSignConfirmDialog dialog = new QMobileCertSignConfirmDialog();
                dialog.showSafeMode(getSupportFragmentManager(), TAG);
                // Binding begins only from the dialog's auth callback. The confirmation time is
                // stored first, then the chosen seals are bound to this session.
                dialog.setAuthListener(() -> {
                    QPrefUtil.putCertPwdInputTime(mContext, System.currentTimeMillis());
                    getPresenter().startBindSeals(mSid, bindSeals);
                });
            }

            @Override
            public void onDocPreview(String url) {
                jumpToContractPreview(url);
            }

            @Override
            public void showEmptyVaildCertDialog(String error, String message, boolean isPersonal) {
                // When an environment URL is saved, the dialog offers both applying for a
                // certificate and an acknowledge button; otherwise it shows only a single neutral
                // acknowledge button. Every button finishes the page, and the dialog cannot be
                // cancelled.
                boolean hasEnvUrl = !TextUtils.isEmpty(QPrefUtil.getPrivMobileCertEnvUrl(mContext));
                ThemeDialog.Builder builder = new ThemeDialog.Builder().setTitle(getString(R.string.lib_notice)).setMessage(error + message).setCancelable(false);
                if (hasEnvUrl) {
                    builder.setPositiveButton("前往申请", () -> {
                        // The isPersonal flag from the select view chooses the certificate type
                        // that the application page opens for.
                        QYSQrCodeHelp.jumpToApplyMobileCertByH5(QMobileCertSignActivity.this, isPersonal ? CertApplyType.PERSONAL : CertApplyType.ENTERPRISE);
                        finish();
                    });
                    builder.setNegativeButton(getString(R.string.qys_i_know), QCommonUtil.getColor(mContext, R.color.lib_blue_normal), () -> finish());
                } else {
                    builder.setNeutralButton(getString(R.string.qys_i_know), () -> finish());
                }
                builder.build().show(getSupportFragmentManager(), TAG);
            }

            @Override
            public void updateSignStatus(CertSignStatusEnum statusEnum) {
                getPresenter().updateSignStatus(statusEnum);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the ACTION_DOWN back event is intercepted and routed to onBackClick, so the
        // hardware back key follows the same rules as the header back button. Returning true stops
        // the default handling.
        if (keyCode == (KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            onBackClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onBackClick(View v) {
        // During seal selection, leaving is reported as AUTHORIZE_CLOSE instead of finishing
        // directly. The outcome then depends on the presenter's call to updateStatusCallback.
        if (certSelectView.getVisibility() == View.VISIBLE) {
            getPresenter().updateSignStatus(CertSignStatusEnum.AUTHORIZE_CLOSE);
        } else {
            super.onBackClick(v);
        }
    }

    @Override
    protected void initEvent() {
        // The acknowledge button on the completion area closes the page.
        findViewById(R.id.btn_know).setOnClickListener(v -> finish());
        // Tapping the signing view's action asks the presenter to stop signing for this session.
        certSigningView.setOnItemClick(() -> getPresenter().stopSign(mSid));
    }

    @Override
    protected void initData() {
        setHeaderTitle(getString(R.string.qys_cert_sign_title));
        mSid = getIntent().getStringExtra(ARGS_SIGNSID);
        // The mSid must be read before this request. The result comes back through initPageSelect.
        getPresenter().requestSignInfo(mSid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // The error code and message are ignored, and a generic server-error toast is shown.
        QToastUtils.show(mContext, R.string.common_error_server);
    }

    @Override
    public void initPageSelect(MCertSignInfo signInfo) {
        // Personal signing only changes the title and tag text. The info, even if null, is still
        // passed to the select view.
        if (signInfo != null && "PERSONAL".equals(signInfo.signType)) {
            setHeaderTitle("移动签名签署");
            tagAuthSeal.setText("授权签名");
        }
        certSelectView.initPageSelect(signInfo);
    }

    @Override
    public void bindSuccess(MCertSignInfo signInfo, List<MCertOrderItemSeals> bindSeals) {
        // The back icon is hidden while signing runs and is shown again when the page reaches the
        // completion area.
        showBackIcon(false);
        certSelectView.setVisibility(View.GONE);
        // Preview links inside the signing view open through the same jumpToContractPreview as
        // links in the select view.
        certSigningView.startSign(signInfo, bindSeals, url -> jumpToContractPreview(url));
    }

    @Override
    public void updateSignCount(int signCount, Map<String, Map<String, Integer>> countMap) {
        certSigningView.updateSignCount(signCount, countMap);
    }

    @Override
    public void showCompleteSignView(MCertSignInfo signInfo, List<MCertOrderItemSeals> bindSeals, int signCount, Map<String, Map<String, Integer>> countMap) {
        showBackIcon(true);
        certSigningView.setVisibility(View.GONE);
        llCompleteHolder.setVisibility(View.VISIBLE);
        // A session that ended with no signatures shows the empty-sign error instead of the
        // summary.
        if (signCount == 0) {
            showSignErrorView(QMobileCertSignErrorView.ERROR_EMPTY_SIGN);
        } else {
            // The file count is the number of countMap entries. For example, 2 files and a
            // signCount of 5 produce "文件：2份   已签：5次".
            tvCompleteSignTotal.setText(String.format("文件：%d份   已签：%d次", countMap.size(), signCount));
            sealImageHorizontalComplete.setupData(bindSeals, 3, QDisplayUtil.dp2px(mContext, 55));
            if (signCount == 0) {
                recyclerviewComplete.setVisibility(View.GONE);
                vCompleteDivide.setVisibility(View.INVISIBLE);
            } else {
                recyclerviewComplete.setLayoutManager(new LinearLayoutManager(this));
                // The list shows one row per file, built from countMap.
                recyclerviewComplete.setAdapter(new CertSignAdapter(countMap));
            }
        }
    }

    @Override
    public void showSignErrorView(int errorType) {
        signErrorView.setErrorType(errorType);
    }

    @Override
    public void updateStatusCallback(CertSignStatusEnum signStatus, boolean autoCloseEnable) {
        // autoCloseEnable closes the page whatever the status; otherwise only the listed statuses
        // switch to the completion holder with the status description (SIGNING only while seals
        // are still being chosen, as this page's own signing reports it too), and any other status
        // leaves the screen unchanged.
        if (autoCloseEnable) {
            // Closing here skips the status check entirely, so no completion area is shown.
            finish();
        } else if (signStatus == CertSignStatusEnum.AUTHORIZE_CLOSE || signStatus == CertSignStatusEnum.QR_INVALID || signStatus == CertSignStatusEnum.AUTHORIZE_TIMEOUT || signStatus == CertSignStatusEnum.FINISHED || (signStatus == CertSignStatusEnum.SIGNING && certSelectView.getVisibility() == View.VISIBLE)) {
            showBackIcon(true);
            certSelectView.setVisibility(View.GONE);
            certSigningView.setVisibility(View.GONE);
            llCompleteHolder.setVisibility(View.VISIBLE);
            // The status's own desc text becomes the message shown in the completion area.
            signErrorView.setErrorMessage(signStatus.desc);
        }
    }

    private void jumpToContractPreview(String previewUrl) {
        // Previews open in the in-app web view with a fixed title and the given URL.
        Intent intent = new Intent(this, QCommonWebView.class);
        intent.putExtra(Constants.WEBVIEW_URL, previewUrl);
        intent.putExtra(Constants.WEBVIEW_TITLE, "文件预览");
        startActivity(intent);
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }
}
