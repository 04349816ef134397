/*
 * Sets a PIN when none is stored, or changes the stored one after checking the old PIN. initData
 * reads the stored PIN into hasCertPwd, and that value drives the rest: whether the old-PIN field
 * and the fingerprint row show, which checks checkInput runs, and when the fingerprint preference
 * is written. checkInput validates the fields in a fixed order and flags the first failure;
 * checkDatComplete saves the PIN only after that check passes. Changes the user makes to the
 * fingerprint switch start the biometric prompt. Changes made in code go through setSwitchStatus,
 * which uses mIsCancle so the switch listener skips the change it causes.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;
import com.jaltenia.sdk.mobilecert.ui.widget.ClearEditText;
import com.jaltenia.sdk.mobilecert.ui.widget.QysSwitch;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.finger.BiometricPromptManager;
import com.jaltenia.sdk.mobilecert.util.keyboardPanelUtils.KeyboardUtil;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

/**
 * Pin码设置，修改编辑弹窗
 */
public class QMobileCertPwdManagerDialog extends BaseDialog {
    private ClearEditText mCetPwdOld;
    private ClearEditText mCetPwdNew;
    private ClearEditText mCetPwdRepeat;
    private TextView mTvDialogDesc;
    private TextView mTvDialogTitle;
    private TextView mTvErrorTips1;
    private TextView mTvErrorTips2;
    private TextView mTvErrorTips3;
    private RelativeLayout mRelFingerHolder;
    private QysSwitch mSwitchFinger;

    private TextView mTvCancle;
    private TextView mTvComfirm;
    /**
     * True when a non-empty PIN is stored, which puts the dialog in edit mode; false puts it in
     * first-time set mode.
     */
    private boolean hasCertPwd;
    /**
     * A one-shot flag set by setSwitchStatus. The next switch callback clears it and does nothing
     * else, so state changes made in code do not start the biometric prompt.
     */
    private boolean mIsCancle;

    public static QMobileCertPwdManagerDialog newInstance() {
        return new QMobileCertPwdManagerDialog();
    }

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.mobile_cert_pwd_set_dialog;
    }

    @Override
    protected void initView() {
        mCetPwdOld = mContentView.findViewById(R.id.cet_pwd_old);
        mCetPwdNew = mContentView.findViewById(R.id.cet_pwd_new);
        mCetPwdRepeat = mContentView.findViewById(R.id.cet_pwd_repeat);
        mTvDialogDesc = mContentView.findViewById(R.id.tv_dialog_desc);
        mTvDialogTitle = mContentView.findViewById(R.id.tv_dialog_title);
        mTvErrorTips1 = mContentView.findViewById(R.id.tv_err_tips1);
        mTvErrorTips2 = mContentView.findViewById(R.id.tv_err_tips2);
        mTvErrorTips3 = mContentView.findViewById(R.id.tv_err_tips3);

        mRelFingerHolder = mContentView.findViewById(R.id.rel_finger_holder);
        mSwitchFinger = mContentView.findViewById(R.id.switch_finger);

        mTvCancle = mContentView.findViewById(R.id.tv_cancle);
        mTvComfirm = mContentView.findViewById(R.id.tv_comfirm);
    }

    /**
     * 开启指纹需要验证指纹，可以询问成功之后更新sp
     */
    @Override
    protected void initEvents() {
        // Turning the switch on always needs a biometric check. Without a stored PIN, the typed
        // PINs must also pass checkInput first. Turning it off clears the preference at once only
        // in edit mode; in set mode the switch state is saved on confirm.
        mSwitchFinger.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (mIsCancle) {
                mIsCancle = false;
            } else {
                if (isChecked) {
                    if (hasCertPwd) {
                        showSettingFingerDialog();
                    } else {
                        if (checkInput()) {
                            showSettingFingerDialog();
                        } else {
                            // Calls setChecked directly rather than setSwitchStatus, so the
                            // listener runs again with false; with no stored PIN that branch does
                            // nothing.
                            mSwitchFinger.setChecked(false);
                        }
                    }
                } else {
                    if (hasCertPwd) {
                        QPrefUtil.setLocalCertOpenFinger(getContext(), false);
                    }
                }
            }
        });

        // Cancel dismisses without saving anything.
        mTvCancle.setOnClickListener(view -> dismiss());

        mTvComfirm.setOnClickListener(view -> checkDatComplete());

        mCetPwdOld.addTextChangedListener(mTextWatcher);
        mCetPwdNew.addTextChangedListener(mTextWatcher);
        mCetPwdRepeat.addTextChangedListener(mTextWatcher);
    }

    /**
     * Any edit in any of the three fields hides all error tips. Tip 1 becomes INVISIBLE in edit
     * mode, keeping its space, and GONE in set mode; the red field backgrounds set by checkInput
     * are left as they are.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mTvErrorTips1.setVisibility(hasCertPwd ? View.INVISIBLE : View.GONE);
            mTvErrorTips2.setVisibility(View.INVISIBLE);
            mTvErrorTips3.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 弹出指纹验证弹窗
     */
    private void showSettingFingerDialog() {
        // On success the switch state is saved at once only in edit mode; in set mode it waits for
        // checkDatComplete. Failure, error and cancel turn the switch back off through
        // setSwitchStatus, so the listener does not start another prompt.
        BiometricPromptManager.from(getActivity())
                .authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onSucceeded() {
                        if (hasCertPwd) {
                            QPrefUtil.setLocalCertOpenFinger(getContext(), mSwitchFinger.isChecked());
                        }
                    }

                    @Override
                    public void onFailed() {
                        setSwitchStatus(false);
                    }

                    @Override
                    public void onError(int code, String reson) {
                        setSwitchStatus(false);
                    }

                    @Override
                    public void onCancel() {
                        setSwitchStatus(false);
                    }
                });
    }

    /**
     * 校验输入密码，保存设置的密码
     */
    private void checkDatComplete() {
        // Runs only after the inputs pass validation. It saves the trimmed new PIN and shows a set
        // or edit toast to match the mode. The fingerprint preference is written here only when a
        // PIN is first set, because in edit mode the switch writes it directly.
        if (!checkInput()) {
            return;
        }

        final String newPwd = mCetPwdNew.getText().toString().trim();
        QToastUtils.showTop(getContext(), getString(hasCertPwd ? R.string.qys_cert_pwd_success_edit : R.string.qys_cert_pwd_success_set));
        QPrefUtil.setLocalCertPwd(getContext(), newPwd);
        if (!hasCertPwd) {
            QPrefUtil.setLocalCertOpenFinger(getContext(), mSwitchFinger.isChecked());
        }
        dismiss();
    }

    /**
     * 检查输入密码是否合法
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, so only one message shows: in edit
        // mode the old PIN must be non-empty and match the stored one, then the new PIN must be
        // non-empty, then the repeat must be non-empty and equal to the new PIN. For example, new
        // "1234" and repeat "1243" mark both fields red and show the mismatch in tip 3.
        final String oldPwd = mCetPwdOld.getText().toString().trim();
        final String newPwd = mCetPwdNew.getText().toString().trim();
        final String repeatPwd = mCetPwdRepeat.getText().toString().trim();

        if (hasCertPwd) {
            if ("".equals(oldPwd)) {
                mTvErrorTips1.setText(getString(R.string.qys_cert_input_origin_pwd));
                mTvErrorTips1.setVisibility(View.VISIBLE);
                mCetPwdOld.setBackgroundResource(R.drawable.lib_shape_r4_line_red);
                return false;
            }

            if (!TextUtils.equals(oldPwd, QPrefUtil.getLocalCertPwd(getContext()))) {
                mTvErrorTips1.setText(getString(R.string.qys_cert_error_origin_pwd));
                mTvErrorTips1.setVisibility(View.VISIBLE);
                mCetPwdOld.setBackgroundResource(R.drawable.lib_shape_r4_line_red);
                return false;
            }
        }

        if ("".equals(newPwd)) {
            mTvErrorTips2.setVisibility(View.VISIBLE);
            mTvErrorTips2.setText(getString(R.string.qys_cert_inppt_pwd_with_20_digest));
            mCetPwdNew.setBackgroundResource(R.drawable.lib_shape_r4_line_red);
            return false;
        }

        if ("".equals(repeatPwd)) {
            mTvErrorTips3.setVisibility(View.VISIBLE);
            mTvErrorTips3.setText(getString(R.string.qys_cert_input_pwd_again));
            mCetPwdRepeat.setBackgroundResource(R.drawable.lib_shape_r4_line_red);
            return false;
        }

        if (!newPwd.equals(repeatPwd)) {
            mTvErrorTips3.setVisibility(View.VISIBLE);
            mTvErrorTips3.setText(getString(R.string.qys_cert_pwd_error));
            mCetPwdNew.setBackgroundResource(R.drawable.lib_shape_r4_line_red);
            mCetPwdRepeat.setBackgroundResource(R.drawable.lib_shape_r4_line_red);
            return false;
        }

        return true;
    }

    /**
     * 初始化进入界面视图
     */
    @Override
    protected void initData() {
        // An empty stored PIN counts as no PIN and gives set mode.
        final String pwd = QPrefUtil.getLocalCertPwd(getContext());
        hasCertPwd = !TextUtils.isEmpty(pwd);
        mCetPwdOld.setVisibility(hasCertPwd ? View.VISIBLE : View.GONE);
        mTvDialogDesc.setVisibility(hasCertPwd ? View.GONE : View.VISIBLE);
        mTvDialogTitle.setText(getString(hasCertPwd ? R.string.qys_cert_pwd_edit : R.string.qys_cert_pwd_set));
        if (hasCertPwd) {
            mTvErrorTips1.setVisibility(View.INVISIBLE);
            mRelFingerHolder.setVisibility(View.GONE);
        } else {
            mCetPwdNew.setHint(getString(R.string.qys_cert_please_enter_pwd));
            mCetPwdRepeat.setHint(getString(R.string.qys_cert_please_enter_again));
            // The fingerprint row shows only in set mode with the biometric prompt enabled. The
            // switch starts from the stored preference through setSwitchStatus, so filling it in
            // here does not start the prompt.
            mRelFingerHolder.setVisibility(BiometricPromptManager.from(getActivity()).isBiometricPromptEnable() ? View.VISIBLE : View.GONE);
            setSwitchStatus(QPrefUtil.isLocalCertOpenFinger(getContext()));
        }

        // After 500 ms the keyboard opens on the first field the user must fill: the old PIN in
        // edit mode, otherwise the new PIN.
        mCetPwdNew.postDelayed(() -> KeyboardUtil.showKeyboard(hasCertPwd ? mCetPwdOld : mCetPwdNew), 500);
    }

    /**
     * 更新开关状态
     */
    private void setSwitchStatus(boolean status) {
        // Returns early when nothing would change: CompoundButton.setChecked does not notify for
        // an unchanged state, so setting mIsCancle here would swallow the user's next real toggle.
        if (status == mSwitchFinger.isChecked())return;
        mIsCancle = true;
        mSwitchFinger.setChecked(status);
    }

}
