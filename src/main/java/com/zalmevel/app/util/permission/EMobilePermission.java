/*
 * Runtime permission request with an explanation step. The setters set the context, message,
 * permissions and callbacks; request then calls onAllGrant at once if every permission is already
 * held. Otherwise a non-cancelable dialog shows the message: confirm asks the system through
 * RxPermissions and reports either all granted or the denied list, and cancel dismisses the dialog
 * and calls the optional cancel listener. The context must be a FragmentActivity, and a callback
 * must be set before request.
 */
package com.zalmevel.app.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 权限申请：已全部授权时直接回调；否则先说明用途，用户确认后向系统申请，取消时回调 cancelListener
 */
public class EMobilePermission {
    private String mRemindMsg;
    private Context mContext;
    private View.OnClickListener mCancelListener;
    /**
     * Defaults to no permissions, which counts as all granted.
     */
    private String[] mPermissions = new String[0];
    private PermissionCallBack mCallBack;

    public EMobilePermission setRemindMsg(String remindMsg) {
        mRemindMsg = remindMsg;
        return this;
    }

    public EMobilePermission setContext(Context context) {
        mContext = context;
        return this;
    }

    public EMobilePermission setCancelListener(View.OnClickListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    public EMobilePermission setPermission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public EMobilePermission setCallBack(PermissionCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void request() {
        final RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);
        boolean allGranted = true;
        for (String permission : mPermissions) {
            // &= keeps checking the remaining permissions after one is missing; an empty list
            // leaves allGranted true.
            allGranted &= rxPermissions.isGranted(permission);
        }
        if (allGranted) {
            mCallBack.onAllGrant();
            return;
        }
        new EMobileDialog(mContext)
                .setTitleText(LanguageUtil.getTextFromId("40291", "提示"))
                .setContentText(mRemindMsg)
                .setCancelClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    if (mCancelListener != null) {
                        // The cancel listener receives the dialog's negative button as its View.
                        mCancelListener.onClick(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
                    }
                })
                .setConfirmClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    rxPermissions.request(mPermissions).subscribe(denied -> {
                        if (denied.isEmpty()) {
                            mCallBack.onAllGrant();
                        } else {
                            mCallBack.onAtLeastOneDeny(denied.toArray(new String[0]));
                        }
                    });
                })
                .setEMCancelable(false)
                .show();
    }
}
