/*
 * Chooses an authentication implementation at construction, forwards authenticate and cancel to
 * it, and answers capability questions itself. On Android P and later it asks FingerprintManager
 * directly about hardware and enrolled fingerprints. On older versions it casts the held
 * implementation to BiometricPromptApi23 and asks it instead. isBiometricPromptEnable combines
 * these answers with a secure keyguard check.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

public class BiometricPromptManager {

    private static final String TAG = "BiometricPromptManager";

    private IBiometricPromptImpl mImpl;
    private Activity mActivity;

    public static BiometricPromptManager from(FragmentActivity activity) {
        return new BiometricPromptManager(activity);
    }

    public BiometricPromptManager(FragmentActivity activity) {
        mActivity = activity;
        if (isAboveApi23()) {
            mImpl = new BiometricPromptApi23(activity);
        }
    }

    /**
     * Returns true on every device, so the constructor always creates BiometricPromptApi23 and
     * mImpl is never null for the delegating methods.
     */
    private boolean isAboveApi23() {
        return true;
    }

    private boolean isAboveApi28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The signal is created here and not returned, so the caller holds no handle to it; use the
     * overload that takes a signal to keep one.
     */
    public void authenticate(OnBiometricIdentifyCallback callback) {
        mImpl.authenticate(new CancellationSignal(), callback);
    }

    public void authenticate(CancellationSignal signal, OnBiometricIdentifyCallback callback) {
        mImpl.authenticate(signal, callback);
    }

    public void authenticate(OnBiometricIdentifyCallback callback, BiometricPromptDialog dialog) {
        mImpl.authenticate(new CancellationSignal(), callback, dialog);
    }

    public boolean hasEnrolledFingerprints() {
        if (isAboveApi28()) {
            // getSystemService can return null when the service is absent, hence the check before
            // querying it.
            FingerprintManager fingerprintManager = mActivity.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
                return true;
            }
        } else if (isAboveApi23()) {
            return ((BiometricPromptApi23) mImpl).hasEnrolledFingerprints();
        }
        return false;
    }

    public boolean isHardwareDetected() {
        if (isAboveApi28()) {
            FingerprintManager fingerprintManager = mActivity.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                return true;
            }
        } else if (isAboveApi23()) {
            return ((BiometricPromptApi23) mImpl).isHardwareDetected();
        }
        return false;
    }


    public boolean isKeyguardSecure() {
        KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardSecure()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isBiometricPromptEnable() {
        // Evaluated left to right and stops at the first false, so enrollment and keyguard are
        // queried only when hardware is detected.
        return isAboveApi23() && isHardwareDetected() && hasEnrolledFingerprints() &&
                isKeyguardSecure();
    }

    public void cancel() {
        mImpl.cancel();
    }


    public interface OnBiometricIdentifyCallback {
        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        /**
         * onHelp and changeOtherWay default to doing nothing, so implementers override them only
         * when needed.
         */
        default void onHelp() {

        }

        void onCancel();

        default void changeOtherWay() {

        }
    }
}
