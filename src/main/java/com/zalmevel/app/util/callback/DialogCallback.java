/*
 * Two-method listener for a dialog's cancel and confirm actions.
 */
package com.zalmevel.app.util.callback;

/**
 * 对话框的取消和确定
 */
public interface DialogCallback {

    void onCancel();

    void onConfirm();
}
