/*
 * Shows a help screen for mobile certificates with a help image sized to the screen width and an
 * apply button that opens the certificate application page through QYSQrCodeHelp with
 * CertApplyType.NONE. initView binds the views and sizes the image. initData then wires the apply
 * button, so it relies on btnApply having been bound first. The apply button is shown only when a
 * private environment URL is stored in preferences.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

public class QysCertHelpActivity extends CommonActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qys_cert_help;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    private Button btnScan, btnApply;

    @Override
    protected void initView() {
        setHeaderTitle(getString(R.string.qys_cert_title));
        btnScan = findViewById(R.id.btn_scan);
        btnApply = findViewById(R.id.btn_apply);
        ImageView image = findViewById(R.id.image);

        // keep the help image's aspect ratio at the full content width
        int newW = QDisplayUtil.getScreenWidth(this) - QDisplayUtil.dp2px(this, 40);
        // The height is the width times a fixed factor, truncated to an int. For example, a 1080
        // px screen at density 3 loses 120 px to the 40dp margin, so newW is 960 and the height is
        // 3043.
        int maxMeasureH = (int) (newW * 3.1701493f);

        // These params only take effect if the image's parent in the layout is a LinearLayout.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(newW, maxMeasureH);
        image.setLayoutParams(p);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        // An empty or missing stored URL hides the button, so the click listener set below can
        // only fire when a URL exists.
        btnApply.setVisibility(TextUtils.isEmpty(QPrefUtil.getPrivMobileCertEnvUrl(this)) ? View.GONE : View.VISIBLE);
        btnApply.setOnClickListener((view -> {
            QYSQrCodeHelp.jumpToApplyMobileCertByH5(QysCertHelpActivity.this, CertApplyType.NONE);
        }));
    }

    /**
     * Opens the same application page as the apply button, then finish() closes this help screen
     * so that going back does not return to it.
     */
    public void applycert(View view) {
        QYSQrCodeHelp.jumpToApplyMobileCertByH5(QysCertHelpActivity.this, CertApplyType.NONE);
        finish();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void initValue() {
    }
}
