/*
 * Shows the state of an encrypt or decrypt operation in an inflated layout that starts hidden.
 * displayLoadding shows a spinner with the operation wording, plus the file name and subject when
 * they are given. displayResult then hides the spinner and shows a success or failure icon,
 * background, heading and the optional reason. It also fills the file, subject, applicant and time
 * rows from the MCertDesResult. Both methods only switch detail rows on, never off, so a row shown
 * by an earlier call stays visible.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesResult;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.ShapeViewRelativeLayout;

public class QMobileCertArithmeticResultView extends FrameLayout {

    private ShapeViewRelativeLayout relCompeleteWrap;
    private ImageView ivCompleteIcon;
    private ImageView ivCompleteFaildIcon;
    private TextView tvCompleteDesc;
    private TextView tvFaildReason;
    private LinearLayout llFilenameHolder;
    private TextView tvFilename;
    private LinearLayout llSubjectHolder;
    private TextView tvSubject;
    private LinearLayout llApplyerHolder;
    private TextView tvApplyer;
    private LinearLayout llDateHolder;
    private TextView tvData;
    private ProgressBar progressBar;
    private TextView tvSubjectDesc;
    private TextView tvDateDesc;

    public QMobileCertArithmeticResultView(Context context) {
        this(context, null);
    }

    public QMobileCertArithmeticResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMobileCertArithmeticResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mobile_cert_arithmetic_result, this);
        // Hidden until one of the display methods is called.
        setVisibility(GONE);
        relCompeleteWrap = findViewById(R.id.rel_complete_wrap);
        ivCompleteIcon = findViewById(R.id.iv_complete_icon);
        ivCompleteFaildIcon = findViewById(R.id.iv_complete_icon_faild);
        tvCompleteDesc = findViewById(R.id.tv_complete_desc);
        tvFaildReason = findViewById(R.id.tv_faild_reason);
        llFilenameHolder = findViewById(R.id.ll_filename_holder);
        tvFilename = findViewById(R.id.tv_result_filename);
        llSubjectHolder = findViewById(R.id.ll_subject_holder);
        tvSubject = findViewById(R.id.tv_result_subject);
        llApplyerHolder = findViewById(R.id.ll_applyer_holder);
        tvApplyer = findViewById(R.id.tv_result_applyer);
        llDateHolder = findViewById(R.id.ll_date_holder);
        tvData = findViewById(R.id.tv_result_date);
        progressBar = findViewById(R.id.loading);
        tvSubjectDesc = findViewById(R.id.tv_subject_desc);
        tvDateDesc = findViewById(R.id.tv_date_desc);
    }


    /**
     * isEncrpyOp picks encryption or decryption wording for the heading and the subject and time
     * labels. Empty or null fileTitle and appointedSubject leave their rows as they were.
     */
    public void displayLoadding(boolean isEncrpyOp, String appointedSubject, String fileTitle) {

        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);

        tvCompleteDesc.setText(isEncrpyOp ? "数字加密中，请耐心等待" : "数字解密中，请耐心等待");
        tvSubjectDesc.setText(isEncrpyOp ? "加密主体：" : "解密主体：");
        tvDateDesc.setText(isEncrpyOp ? "加密时间：" : "解密时间：");

        if (!TextUtils.isEmpty(fileTitle)) {
            llFilenameHolder.setVisibility(VISIBLE);
            tvFilename.setText(fileTitle);
        }

        if (!TextUtils.isEmpty(appointedSubject)) {
            llSubjectHolder.setVisibility(VISIBLE);
            tvSubject.setText(appointedSubject);
        }

    }

    public void displayResult(MCertDesResult desResult, boolean isEncrypt, String appointedSubject) {

        // A null result is ignored, leaving the view as it was, including any loading state.
        if (desResult == null) {
            return;
        }
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

        // Success uses the light green fill, failure plain white. The two icons are shown one at a
        // time.
        relCompeleteWrap.setSolidColor(Color.parseColor(desResult.result ? "#DEF3E4" : "#FFFFFF"));
        ivCompleteIcon.setVisibility(desResult.result ? VISIBLE : GONE);
        ivCompleteFaildIcon.setVisibility(desResult.result ? GONE : VISIBLE);
        String operation = isEncrypt ? "加密" : "解密";
        tvCompleteDesc.setText(operation.concat(desResult.result ? "成功" : "失败"));

        // The reason row appears only for a failure that has a non-empty reason. Otherwise it is
        // hidden, so a reason from an earlier call does not remain.
        if (!desResult.result && !TextUtils.isEmpty(desResult.failReason)) {
            tvFaildReason.setVisibility(VISIBLE);
            tvFaildReason.setText("失败原因 ：" + desResult.failReason);
        } else {
            tvFaildReason.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(desResult.title)) {
            llFilenameHolder.setVisibility(VISIBLE);
            tvFilename.setText(desResult.title);
        }

        if (!TextUtils.isEmpty(appointedSubject)) {
            llSubjectHolder.setVisibility(VISIBLE);
            tvSubject.setText(appointedSubject);
        }

        if (!TextUtils.isEmpty(desResult.userName)) {
            llApplyerHolder.setVisibility(VISIBLE);
            tvApplyer.setText(desResult.userName);
        }

        // The time row is filled from encryptTime for both operations.
        if (!TextUtils.isEmpty(desResult.encryptTime)) {
            llDateHolder.setVisibility(VISIBLE);
            tvData.setText(desResult.encryptTime);
        }

    }

}
