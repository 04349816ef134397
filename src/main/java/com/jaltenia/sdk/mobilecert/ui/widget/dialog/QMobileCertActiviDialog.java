/*
 * Dialog with a loading section and an error section. showActiviFaild hides the loading section,
 * shows the error section and puts the given message in it, and the button with id tv_i_know
 * dismisses the dialog.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;

public class QMobileCertActiviDialog extends BaseDialog {

    private LinearLayout loadingHolder, errorHolder;
    private TextView tvErrorMsg;

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions(getContext(), 50);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_mobile_cert_activi;
    }

    @Override
    protected void initView() {
        loadingHolder = mContentView.findViewById(R.id.ll_loading_holder);
        errorHolder = mContentView.findViewById(R.id.ll_error_holder);
        tvErrorMsg = mContentView.findViewById(R.id.tv_error_message);

    }

    @Override
    protected void initEvents() {
        mContentView.findViewById(R.id.tv_i_know).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Uses fields assigned in initView, so it must be called after the view has been set up;
     * nothing in this class switches back to the loading section.
     */
    public void showActiviFaild(String msg) {
        loadingHolder.setVisibility(View.GONE);
        errorHolder.setVisibility(View.VISIBLE);
        tvErrorMsg.setText(msg);
    }

    @Override
    protected void initData() {

    }
}
