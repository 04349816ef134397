/*
 * Runs a fingerprint check. authenticate shows the dialog, then starts a FingerprintManager scan
 * bound to the caller's CancellationSignal, and turns scanner and dialog events into callback
 * calls and dialog states. The mDone flag records that a final outcome (success, error, switch to
 * password or cancel) has already been sent. finish sets the flag and cancels the signal, and the
 * error and dismiss handlers check it so that later events add nothing.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

/**
 * Fingerprint check through FingerprintManager, shown in a BiometricPromptDialog. Each outcome
 * goes to the callback once; closing the dialog before one cancels the scan.
 */
public class BiometricPromptApi23 implements IBiometricPromptImpl {
    private final FragmentActivity mActivity;
    private final FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private BiometricPromptDialog mDialog;
    /**
     * Reset on every authenticate call, so an instance can be reused for a new scan.
     */
    private boolean mDone;

    public BiometricPromptApi23(FragmentActivity activity) {
        mActivity = activity;
        mFingerprintManager = activity.getSystemService(FingerprintManager.class);
    }

    @Override
    public void authenticate(CancellationSignal cancel, BiometricPromptManager.OnBiometricIdentifyCallback callback) {
        authenticate(cancel, callback, BiometricPromptDialog.newInstance());
    }

    @Override
    public void authenticate(CancellationSignal cancel, BiometricPromptManager.OnBiometricIdentifyCallback callback,
            BiometricPromptDialog dialog) {
        mCancellationSignal = cancel;
        mDialog = dialog;
        mDone = false;
        dialog.setOnBiometricPromptDialogActionCallback(new BiometricPromptDialog.OnBiometricPromptDialogActionCallback() {
            @Override
            public void onUsePassword() {
                // finish runs first, so if the dialog is dismissed afterwards, no cancel is
                // reported.
                finish();
                callback.changeOtherWay();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDialogDismiss() {
                // A dismissal before any outcome counts as the user cancelling: the scan is
                // stopped and onCancel is sent.
                if (!mDone) {
                    finish();
                    callback.onCancel();
                }
            }
        });
        dialog.showSafeMode(mActivity.getSupportFragmentManager(), "BiometricPromptDialog");
        // No CryptoObject is passed, so a success only confirms a fingerprint match.
        mFingerprintManager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mDone = true;
                setState(BiometricPromptDialog.STATE_SUCCEED);
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match is not final: the scan keeps running and mDone
                // stays false.
                setState(BiometricPromptDialog.STATE_FAILED);
                callback.onFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                setState(BiometricPromptDialog.STATE_HELP);
                callback.onHelp();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling the signal ends the scan with FINGERPRINT_ERROR_CANCELED; ignoring
                // that code keeps finish and cancel from showing up as an error.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || mDone) {
                    return;
                }
                mDone = true;
                setState(BiometricPromptDialog.STATE_ERROR);
                callback.onError(errorCode, String.valueOf(errString));
            }
        }, null);
    }

    private void setState(int state) {
        // A dialog that has no view yet, or no longer has one, takes no state change.
        if (mDialog != null && mDialog.getView() != null) {
            mDialog.setState(state);
        }
    }

    private void finish() {
        mDone = true;
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
    }

    @Override
    public void cancel() {
        finish();
        // Any onDialogDismiss this triggers finds mDone set and stays silent;
        // dismissAllowingStateLoss also works after the state has been saved.
        if (mDialog != null && mDialog.isAdded()) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    public boolean hasEnrolledFingerprints() {
        // Both checks report false when the system gave no FingerprintManager.
        return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }
}
