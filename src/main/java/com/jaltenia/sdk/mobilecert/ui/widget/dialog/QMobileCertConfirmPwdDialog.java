/*
 * Confirms the user's identity with either the locally stored PIN or the device biometric prompt,
 * and reports the result through AuthListener. initView binds the views, initEvents wires the
 * clicks and a dismiss listener, and initData picks the starting panel. When the biometric prompt
 * is enabled and the local fingerprint preference is on, the biometric panel opens and the
 * fingerprint prompt starts after 500 ms. Otherwise the PIN input opens with the keyboard. On
 * either success path the dismiss listener is cleared before dismissing, so the caller gets
 * authSuccess and not dismissDialog.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;
import com.jaltenia.sdk.mobilecert.ui.widget.PasswordEditText;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.ShapeViewRelativeLayout;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.finger.BiometricPromptManager;
import com.jaltenia.sdk.mobilecert.util.keyboardPanelUtils.KeyboardUtil;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

/**
 * describe：确认密码弹窗
 */

public class QMobileCertConfirmPwdDialog extends BaseDialog {
    private TextView tvTitle;
    private LinearLayout llInputHolder;
    private PasswordEditText cetPwd;
    private Button btnConfirm;
    private LinearLayout llBioHolder;
    private ShapeViewRelativeLayout srelFaceBio;
    private ShapeViewRelativeLayout srelFingerBio;
    private TextView tvSwitchText;
    /**
     * Assigned only in initData, where it is set to false, so initSwitchBioDesc and
     * initSwitchBioTitle only ever take the fingerprint branch or the neither branch.
     */
    private boolean supportFaceBio;
    /**
     * True only when the device's biometric prompt is enabled and the local fingerprint preference
     * is on; this decides the starting panel and the switch text.
     */
    private boolean supportFingerPrint;
    private AuthListener listener;

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions(getContext(), 50);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_mobile_cert_confirm_pwd;
    }

    @Override
    protected void initView() {
        tvTitle = mContentView.findViewById(R.id.tv_title);
        llInputHolder = mContentView.findViewById(R.id.ll_input_holder);
        cetPwd = mContentView.findViewById(R.id.cet_pwd);
        btnConfirm = mContentView.findViewById(R.id.btn_confirm);

        llBioHolder = mContentView.findViewById(R.id.ll_bio_holder);
        srelFaceBio = mContentView.findViewById(R.id.srel_face_bio);
        srelFingerBio = mContentView.findViewById(R.id.srel_finger_bio);
        tvSwitchText = mContentView.findViewById(R.id.tv_switch_text);
    }

    @Override
    protected void initEvents() {
        mContentView.findViewById(R.id.ifv_close).setOnClickListener(view -> dismissAllowingStateLoss());
        mContentView.findViewById(R.id.btn_confirm).setOnClickListener(view -> checkInputPwd());

        // Picks the direction from the current visibility of the biometric panel. Going to PIN
        // sets the PIN title, offers the biometric option again and shows the keyboard. Going to
        // biometric hides the keyboard and starts the fingerprint prompt again after 500 ms.
        mContentView.findViewById(R.id.tv_switch_text).setOnClickListener(view -> {
            if (mContentView.findViewById(R.id.ll_bio_holder).getVisibility() == View.VISIBLE) {
                tvTitle.setText(getString(R.string.qys_cert_confirm_Pwd_title_pin));
                llBioHolder.setVisibility(View.GONE);
                llInputHolder.setVisibility(View.VISIBLE);
                initSwitchBioDesc();
                KeyboardUtil.showKeyboard(cetPwd);
            } else {
                initSwitchBioTitle();
                llBioHolder.setVisibility(View.VISIBLE);
                llInputHolder.setVisibility(View.GONE);
                tvSwitchText.setText(getString(R.string.qys_cert_confirm_pwd_switch_pin));
                KeyboardUtil.hideKeyboard(getContext());
                llBioHolder.postDelayed(() -> srelFingerBio.performClick(), 500);
            }
        });

        srelFingerBio.setOnClickListener(view -> showSettingFingerDialog());

        // The face panel has an empty click handler, and initData keeps that panel hidden.
        srelFaceBio.setOnClickListener(view -> {
        });

        // Reports any dismissal to the listener unless a success path has cleared this listener
        // first.
        setOnDismissListener(() -> {
            if (listener != null) listener.dismissDialog();
        });
    }

    @Override
    protected void initData() {
        // 设备开启指纹
        supportFingerPrint = BiometricPromptManager.from(getActivity()).isBiometricPromptEnable()
                && QPrefUtil.isLocalCertOpenFinger(getContext());
        srelFingerBio.setVisibility(supportFingerPrint ? View.VISIBLE : View.GONE);

        // 暂不启用刷脸
        supportFaceBio = false;
        srelFaceBio.setVisibility(supportFaceBio ? View.VISIBLE : View.GONE);

        tvSwitchText.setVisibility(View.VISIBLE);
        // Sets the switch text to the biometric option, or hides it when no biometric is
        // supported; if fingerprint is supported, the next block overwrites the text with the
        // switch-to-PIN label.
        initSwitchBioDesc();

        if (supportFingerPrint) {
            initSwitchBioTitle();
            llBioHolder.setVisibility(View.VISIBLE);
            llInputHolder.setVisibility(View.GONE);
            tvSwitchText.setText(getString(R.string.qys_cert_confirm_pwd_switch_pin));
            llBioHolder.postDelayed(() -> srelFingerBio.performClick(), 500);
        } else {
            // No biometric is available, so the PIN field is the only path; the keyboard opens
            // after 500 ms.
            cetPwd.postDelayed(() -> KeyboardUtil.showKeyboard(cetPwd), 500);
        }
    }

    /**
     * Labels the switch with the available biometric methods. When none is supported the switch is
     * hidden, so the user cannot leave the PIN panel.
     */
    private void initSwitchBioDesc() {
        if (supportFingerPrint && supportFaceBio) {
            tvSwitchText.setText(getString(R.string.qys_cert_confirm_pwd_switch_faceAndfinger));
        } else if (supportFingerPrint && !supportFaceBio) {
            tvSwitchText.setText(getString(R.string.qys_cert_confirm_pwd_switch_finger));
        } else if (!supportFingerPrint && supportFaceBio) {
            tvSwitchText.setText(getString(R.string.qys_cert_confirm_pwd_switch_face));
        } else {
            tvSwitchText.setVisibility(View.GONE);
        }
    }

    /**
     * With neither biometric supported, no branch matches and the title is left as it is.
     */
    private void initSwitchBioTitle() {
        if (supportFingerPrint && supportFaceBio) {
            tvTitle.setText(getString(R.string.qys_cert_confirm_Pwd_title_faceorfinger));
        } else if (supportFingerPrint && !supportFaceBio) {
            tvTitle.setText(getString(R.string.qys_cert_confirm_Pwd_title_finger));
        } else if (!supportFingerPrint && supportFaceBio) {
            tvTitle.setText(getString(R.string.qys_cert_confirm_Pwd_title_face));
        }
    }

    /**
     * Compares the trimmed input with the stored PIN; for example " 1234 " becomes "1234". An
     * empty or wrong entry shows a toast and keeps the dialog open for another try.
     */
    private void checkInputPwd() {
        String inputPwd = cetPwd.getText().toString().trim();
        if ("".equals(inputPwd)) {
            QToastUtils.show(getContext(), "请输入Pin码");
            return;
        }
        if (!inputPwd.equals(QPrefUtil.getLocalCertPwd(getContext()))) {
            QToastUtils.show(getContext(), "Pin码输入错误");
            return;
        }
        // Clears the dismiss listener before dismissing so that a successful check produces only
        // authSuccess and no dismissDialog call.
        setOnDismissListener(null);
        if (listener != null) listener.authSuccess();
        dismissAllowingStateLoss();
    }

    /**
     * Success follows the same order as the PIN path. Failure, error and cancel do nothing, so the
     * dialog stays on the biometric panel, where the user can tap again or switch to PIN.
     */
    private void showSettingFingerDialog() {
        BiometricPromptManager.from(getActivity())
                .authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onSucceeded() {
                        setOnDismissListener(null);
                        if (listener != null) listener.authSuccess();
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onError(int code, String reson) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * May be left unset; every callback is null-checked before use.
     */
    public void setAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * Only authSuccess must be implemented; dismissDialog defaults to doing nothing.
     */
    public interface AuthListener {
        void authSuccess();

        default void dismissDialog() {
        }
    }
}
