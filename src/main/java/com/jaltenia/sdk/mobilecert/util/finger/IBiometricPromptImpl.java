/*
 * Contract that BiometricPromptManager forwards authenticate and cancel to; the overload taking a
 * dialog does nothing unless an implementation overrides it.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

import android.os.CancellationSignal;

interface IBiometricPromptImpl {
    void authenticate(CancellationSignal cancel, BiometricPromptManager.OnBiometricIdentifyCallback callback);
    default void authenticate(CancellationSignal cancel, BiometricPromptManager.OnBiometricIdentifyCallback callback, BiometricPromptDialog dialog) {

    }
    void cancel();
}
