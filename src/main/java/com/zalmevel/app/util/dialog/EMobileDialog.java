/*
 * AlertDialog with chainable setters that return this. The setters only record whether each button
 * is shown and which click listener it has; show attaches the buttons. A click passes the dialog
 * to that button's listener, or dismisses the dialog when no listener is set, so a listener that
 * wants the dialog closed must dismiss it itself.
 */
package com.zalmevel.app.util.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 提示框：标题、内容、确定和取消按钮
 */
public class EMobileDialog extends AlertDialog {
    /**
     * Both buttons are shown unless they are turned off before show.
     */
    private boolean mShowConfirm = true;
    private boolean mShowCancel = true;
    private OnDialogClickListener mConfirmListener;
    private OnDialogClickListener mCancelListener;

    public EMobileDialog(Context context) {
        super(context);
    }

    public EMobileDialog setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public EMobileDialog setContentText(String content) {
        setMessage(content);
        return this;
    }

    public EMobileDialog showConfirmButton(boolean show) {
        mShowConfirm = show;
        return this;
    }

    public EMobileDialog showCancelButton(boolean show) {
        mShowCancel = show;
        return this;
    }

    public EMobileDialog setConfirmClickListener(OnDialogClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public EMobileDialog setCancelClickListener(OnDialogClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public EMobileDialog setEMCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public EMobileDialog setEMCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void show() {
        if (mShowConfirm) {
            // The buttons are attached here, so visibility and listeners set in any order before
            // show take effect. The confirm label is fixed; the cancel label comes from the
            // language labels, with a default.
            setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> click(mConfirmListener));
        }
        if (mShowCancel) {
            setButton(BUTTON_NEGATIVE, LanguageUtil.getTextFromId("40290", "取消"), (dialog, which) -> click(mCancelListener));
        }
        super.show();
    }

    private void click(OnDialogClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    public interface OnDialogClickListener {
        void onClick(EMobileDialog dialog);
    }
}
