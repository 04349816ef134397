/*
 * Shows fingerprint verification status in a dialog whose text and buttons the host drives through
 * setState with one of the STATE_ constants. newInstance stores the alternative-way flag and label
 * in the arguments. initView reads them back, looks up the views and resets the failure count, so
 * setState works only once the view is built and the fragment has a context. The change button
 * reports onUsePassword and the cancel button dismisses. Every dismissal, including the automatic
 * one after success, reports onDialogDismiss to the registered callback.
 */
package com.jaltenia.sdk.mobilecert.util.finger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;

public class BiometricPromptDialog extends BaseDialog {

    /**
     * 初始状态
     */
    public static final int STATE_NORMAL = 1;
    /**
     * 指纹不匹配
     */
    public static final int STATE_FAILED = 2;
    /**
     * 指纹帮助
     */
    public static final int STATE_HELP = 3;
    /**
     * 指纹已锁定
     */
    public static final int STATE_ERROR = 4;
    /**
     * 验证成功
     */
    public static final int STATE_SUCCEED = 5;
    private TextView tvCancel;
    private TextView tvChange;
    private TextView desc;
    /**
     * otherGroup holds the alternative-way controls that showOtherWay and hideOtherWay toggle;
     * bottomGroup is shown by every setState call except STATE_SUCCEED, which hides it.
     */
    private Group otherGroup;
    private Group bottomGroup;
    private OnBiometricPromptDialogActionCallback mDialogActionCallback;

    private boolean enableOtherWay;
    private String otherString= "";

    /**
     * Counts STATE_FAILED calls since initView; STATE_NORMAL does not reset it.
     */
    private int tryTimes = 0;

    public static BiometricPromptDialog newInstance(boolean enableOtherWay, String otherText) {
        BiometricPromptDialog dialog = new BiometricPromptDialog();
        Bundle b = new Bundle();
        b.putBoolean("enableOtherWay", enableOtherWay);
        b.putString("otherString", otherText);
        dialog.setArguments(b);
        return dialog;
    }

    public static BiometricPromptDialog newInstance() {
        // Disables the alternative way, so showOtherWay keeps its group hidden in every state.
        return newInstance(false, "");
    }

    public void setOnBiometricPromptDialogActionCallback(OnBiometricPromptDialogActionCallback callback) {
        mDialogActionCallback = callback;
    }

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions(getActivity(), 50);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.layout_biometric_prompt_dialog;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            enableOtherWay = getArguments().getBoolean("enableOtherWay");
            otherString = getArguments().getString("otherString");
        }
        desc = mContentView.findViewById(R.id.desc);
        tvCancel = mContentView.findViewById(R.id.tv_cancel);
        otherGroup = mContentView.findViewById(R.id.other_group);
        bottomGroup = mContentView.findViewById(R.id.bottom_group);
        tvChange = mContentView.findViewById(R.id.tv_change);
        tryTimes= 0;
        tvChange.setText(otherString);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        tvCancel.setOnClickListener(view -> {
            dismiss();
        });
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogActionCallback != null) {
                    mDialogActionCallback.onUsePassword();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super, so the callback hears of every dismissal, whether it comes from the
        // cancel button, from success or from the system.
        if (mDialogActionCallback != null) {
            mDialogActionCallback.onDialogDismiss();
        }
    }

    /**
     * Example with enableOtherWay true: failures one and two show verify_error with the group
     * hidden, the third shows verify_error_times_tip with the group visible, and a fourth goes
     * back to verify_error and hides it again. With the flag false, every failure shows
     * verify_error.
     */
    public void setState(int state) {
        bottomGroup.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_NORMAL:
                desc.setText(getContext().getString(R.string.finger_confirm_title));
                hideOtherWay();
                break;
            case STATE_FAILED:
                tryTimes++;
                if(tryTimes==3&&enableOtherWay){
                    desc.setText(getContext().getString(R.string.verify_error_times_tip));
                    showOtherWay();
                }else{
                    desc.setText(getContext().getString(R.string.verify_error));
                    hideOtherWay();
                }

                break;
            case STATE_HELP:
                desc.setText(getContext().getString(R.string.finger_confirm_title));
                hideOtherWay();
                break;
            // Shows the alternative way in this state whatever the count, but only if
            // enableOtherWay was set.
            case STATE_ERROR:
                desc.setText(getContext().getString(R.string.verify_error_locked_tip));
                showOtherWay();
                break;
            case STATE_SUCCEED:
                bottomGroup.setVisibility(View.GONE);
                desc.setText(getContext().getString(R.string.verify_success));
                hideOtherWay();
                // dismissAllowingStateLoss lets the dismissal run even if the fragment's state was
                // saved during the 500 ms wait, where plain dismiss would throw.
                desc.postDelayed(this::dismissAllowingStateLoss, 500);
                break;
            default:
                break;
        }
    }


    private void hideOtherWay() {
        otherGroup.setVisibility(View.GONE);
    }

    private void showOtherWay() {
        otherGroup.setVisibility(enableOtherWay ? View.VISIBLE : View.GONE);
    }

    public interface OnBiometricPromptDialogActionCallback {
        void onUsePassword();

        void onCancel();

        void onDialogDismiss();
    }
}
