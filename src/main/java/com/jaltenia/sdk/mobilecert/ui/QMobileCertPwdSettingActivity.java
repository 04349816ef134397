/*
 * Settings screen for the certificate PIN and biometric unlock. Tapping the PIN row opens
 * QMobileCertPwdManagerDialog. Turning the fingerprint switch on runs a biometric prompt and saves
 * the choice through QPrefUtil only on success; turning it off clears the preference directly.
 * When the code itself moves a switch, it goes through setFingerSwitchStatus or
 * setFaceSwitchStatus, which raise a one-shot flag. The switch listener consumes that flag and
 * ignores the change, so reverting a switch does not start a new prompt or rewrite the preference.
 * The face row is always hidden.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.ui.widget.QysSwitch;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertPwdManagerDialog;
import com.jaltenia.sdk.mobilecert.util.finger.BiometricPromptManager;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

public class QMobileCertPwdSettingActivity extends CommonActivity {
    private TextView editPin;
    private RelativeLayout relFaceHolder;
    private QysSwitch switchFace;
    private RelativeLayout relFingerHolder;
    private QysSwitch switchFinger;
    /**
     * One-shot flag: true means the next finger listener call comes from setFingerSwitchStatus and
     * must be skipped. mFaceCancle does the same for the face switch.
     */
    private boolean mFingerCancle;
    private boolean mFaceCancle;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qmobile_cert_pwd_setting;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        editPin = findViewById(R.id.edit_pin);
        relFaceHolder = findViewById(R.id.rel_face_holder);
        switchFace = findViewById(R.id.switch_face);
        relFingerHolder = findViewById(R.id.rel_finger_holder);
        switchFinger = findViewById(R.id.switch_finger);
    }

    @Override
    protected void initEvent() {
        editPin.setOnClickListener(view -> QMobileCertPwdManagerDialog.newInstance().show(getSupportFragmentManager(), TAG));
        switchFinger.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Consumes the flag so that only the single programmatic change is skipped, and later
            // user taps are handled normally.
            if (mFingerCancle) {
                mFingerCancle = false;
                return;
            }
            if (isChecked) {
                showSettingFingerDialog();
            } else {
                // Turning the switch off needs no biometric check; only the stored preference is
                // cleared.
                QPrefUtil.setLocalCertOpenFinger(mContext, false);
            }
        });
        switchFace.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (mFaceCancle) {
                mFaceCancle = false;
                return;
            }
            if (isChecked) {
                showSettingFaceDialog();
            } else {
                QPrefUtil.setLocalCertOpenFace(mContext, false);
            }
        });
    }

    @Override
    protected void initData() {
        setHeaderTitle("安全校验");
        // The fingerprint row is shown only when BiometricPromptManager reports that biometric
        // prompts can be used.
        boolean enable = BiometricPromptManager.from(this).isBiometricPromptEnable();
        relFingerHolder.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Shows the saved preference, so a previously enabled fingerprint option appears already
        // on.
        switchFinger.setChecked(QPrefUtil.isLocalCertOpenFinger(mContext));
        relFaceHolder.setVisibility(View.GONE);
        switchFace.setChecked(QPrefUtil.isLocalCertOpenFace(mContext));
    }

    private void showSettingFingerDialog() {
        BiometricPromptManager.from(this).authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
            @Override
            public void onSucceeded() {
                // The user's tap has already checked the switch, so this call returns early
                // without raising the flag. The preference is then saved as true.
                setFingerSwitchStatus(true);
                QPrefUtil.setLocalCertOpenFinger(mContext, switchFinger.isChecked());
            }

            @Override
            public void onFailed() {
                // The switch is still on from the user's tap, so reverting it raises the flag, and
                // the listener skips the resulting off event instead of clearing the preference.
                setFingerSwitchStatus(false);
                mFingerCancle = false;
            }

            @Override
            public void onError(int code, String reason) {
                // Errors and cancels also revert the switch without writing anything, so the
                // stored preference keeps its earlier value.
                setFingerSwitchStatus(false);
            }

            @Override
            public void onCancel() {
                setFingerSwitchStatus(false);
            }
        });
    }

    private void showSettingFaceDialog() {
    }

    // Changes the switch without running its listener logic
    private void setFingerSwitchStatus(boolean status) {
        // The flag is raised only when the state really changes, so it is paired with exactly one
        // change that the listener must skip.
        if (status == switchFinger.isChecked()) return;
        mFingerCancle = true;
        switchFinger.setChecked(status);
    }

    private void setFaceSwitchStatus(boolean status) {
        if (status == switchFace.isChecked()) return;
        mFaceCancle = true;
        switchFace.setChecked(status);
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

}
