/*
 * Handles the server reply that a group is too large for direct invitation. isJoinGroupNeedAgree
 * recognizes that error code. showJoinGroupDialog asks the user and, on confirm, resends the
 * invitation as a request the invitees must accept. The outcome of that request is shown as a
 * short toast, falling back to localized default text when the server gives no message.
 */
package com.zalmevel.app.imlib.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.toast.AppToast;

import java.util.List;

/**
 * 需要对方同意的进群邀请
 */
public class SensitiveUtils {
    /**
     * 服务器的错误码：群聊人数较多，对方同意邀请后才会进群
     */
    public static final int JOIN_GROUP_NEED_AGREE = 4102;

    /**
     * A null error returns false.
     */
    public static boolean isJoinGroupNeedAgree(ErrorMsg error) {
        return error != null && error.getCode() == JOIN_GROUP_NEED_AGREE;
    }

    /**
     * 询问是否邀请；确定后发出等对方同意的邀请
     */
    public static void showJoinGroupDialog(final Activity activity, String msg, final DialogCallback callback,
                                           final List<User> users, final ChatTarget target) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton(R.string.im_cancel, (dialog, which) -> callback.onCancel())
                .setPositiveButton(R.string.im_invite, (dialog, which) -> {
                    // apply is true here, unlike the direct invite, so the invitees join only
                    // after agreeing; target supplies the group id and type.
                    WeaverIMClient.getInstance().inviteToGroup(target.getGroupId(), target.getGroupType(), users, true,
                            new ResultCallback<GroupMemberOperateResult>() {
                                @Override
                                public void onSuccess(GroupMemberOperateResult result) {
                                    AppToast.toastShort(activity.getString(R.string.im_invite_sent));
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                    AppToast.toastShort(IMUtils.getShowErrorMsgByI18n(error, activity.getString(R.string.im_invite_fail)));
                                }
                            });
                    // Runs right after the request is sent and before its result arrives, so
                    // onConfirm cannot tell whether the invitation succeeded.
                    callback.onConfirm();
                })
                .show();
    }
}
