/*
 * Shows and hides one progress dialog for an Activity. The dialog is created on first use, cannot
 * be cancelled, and is reused; later calls only change its message.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框
 */
public class ProgressDialogManager {
    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog(String message) {
        // For a null or finishing Activity nothing is shown and no dialog is created, so a later
        // dismiss does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismissProgressDialog() {
        if (isDialogShow()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShow() {
        return dialog != null && dialog.isShowing();
    }
}
