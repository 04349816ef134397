/*
 * Runs a fingerprint scan through FingerprintManagerCompat while this dialog is on screen and
 * shows each result in the message text. initView starts the first scan and onStop cancels it and
 * drops the callback. onResume starts a fresh scan with a new signal and callback when the
 * previous one was cancelled. Results arrive on the static FingerprintCallBack, which holds the
 * fragment weakly and acts only while the fragment still has a context. Success and any error
 * other than cancellation go to the onConfirmLister; a non-matching finger only updates the text.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;
import com.jaltenia.sdk.mobilecert.util.QLog;
import com.jaltenia.sdk.mobilecert.util.VibratorUtil;

import java.lang.ref.WeakReference;

public class FingerPrintDialogFragment extends BaseDialog {
    private FingerprintManagerCompat mFingerprintManagerCompat;
    private CancellationSignal mCancellationSignal;
    private Button mCancelBtn;
    private FingerprintCallBack mCallback;
    private TextView mMessageTv;
    /**
     * Receives onSuccess and onFailed; may be null, and clearInner sets it to null.
     */
    private onConfirmLister mConfirmLister;

    public static FingerPrintDialogFragment newInstance() {
        return new FingerPrintDialogFragment();
    }

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_finger_dialog;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mMessageTv = mContentView.findViewById(R.id.tv_message_info);
        mCancelBtn = mContentView.findViewById(R.id.btn_cancel);
        mFingerprintManagerCompat = FingerprintManagerCompat.from(getContext());
        mCancellationSignal = new CancellationSignal();
        mCallback = new FingerprintCallBack(this);
        // With no crypto object passed, a success confirms only that an enrolled finger matched
        // and unlocks no key.
        mFingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, mCallback, null);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the text left from the previous scan each time the dialog returns to the front.
        mMessageTv.setText("");
        // The scan cancelled in onStop starts again.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
            mCallback = new FingerprintCallBack(this);
            mFingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, mCallback, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling makes the system report FINGERPRINT_ERROR_CANCELED, which the callback
        // ignores, so leaving the screen neither vibrates nor reports a failure.
        mCancellationSignal.cancel();
        mCallback = null;
    }

    /**
     * Drops the listener and the fragment's reference to the callback. It does not cancel a
     * running scan, so callbacks still arrive but report to no listener.
     */
    public void clearInner() {
        mConfirmLister = null;
        mCallback = null;
    }

    public static class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        /**
         * Weak, so a scan that outlives the dialog does not keep the fragment in memory.
         */
        private WeakReference<FingerPrintDialogFragment> mFragment;
        private static final String TAG = "FingerprintCallBack";

        public FingerprintCallBack(FingerPrintDialogFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Errors such as lockout end the scan, so this is the only place the listener's
            // onFailed is reported.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                QLog.d(TAG, "onAuthenticationError: " + errString);
                if (mFragment.get() != null && mFragment.get().getContext() != null) {
                    VibratorUtil.vibrate(mFragment.get().getContext(), 200);
                    mFragment.get().mMessageTv.setText(errString);
                    if (mFragment.get().mConfirmLister != null) {
                        mFragment.get().mConfirmLister.onFailed();
                    }
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A non-matching finger leaves the scan running, so only the text and vibration change
            // and the listener is not told.
            QLog.d(TAG, "onAuthenticationFailed: 验证失败");
            if (mFragment.get() != null && mFragment.get().getContext() != null) {
                VibratorUtil.vibrate(mFragment.get().getContext(), 200);
                mFragment.get().mMessageTv.setText(mFragment.get().getContext().getString(R.string.verify_error));
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            QLog.d(TAG, "onAuthenticationHelp: " + helpString);
            if (mFragment.get() != null && mFragment.get().getContext() != null) {
                VibratorUtil.vibrate(mFragment.get().getContext(), 200);
                mFragment.get().mMessageTv.setText(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (mFragment.get() != null && mFragment.get().getContext() != null) {
                VibratorUtil.vibrate(mFragment.get().getContext(), 200);
                mFragment.get().mMessageTv.setText(mFragment.get().getContext().getString(R.string.verify_success));
                QLog.d(TAG, "onAuthenticationSucceeded: 验证成功");
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onSuccess();
                }
            }
        }
    }

    public interface onConfirmLister {
        void onSuccess();

        void onFailed();
    }

    public void setConfirmLister(onConfirmLister mConfirmLister) {
        this.mConfirmLister = mConfirmLister;
    }
}
