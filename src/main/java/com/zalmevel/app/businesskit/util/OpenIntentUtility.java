/*
 * Turns a set of picked users into a conversation through WeaverIMClient: a one-to-one chat for
 * one user, a new group for several. Results go to a CommonCallBack, and errors become a toast.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 打开会话
 */
public class OpenIntentUtility {

    /**
     * 选了一个人时开单聊，回调 (uid, cid, 1)；多个人时建群，回调 (群 id, 群名, 2)；失败时提示，不回调
     */
    public static void createGroup(HashSet<User> users, final Activity activity, final CommonCallBack callBack) {
        // A null or empty set does nothing, and the callback is not invoked.
        if (users == null || users.isEmpty()) {
            return;
        }
        if (users.size() == 1) {
            // With one user, the set's only element is used.
            WeaverIMClient.getInstance().createSingleChat(users.iterator().next(), new ResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    callBack.onCallBack(user.getUid(), user.getCid(), 1);
                }

                @Override
                public void onError(ErrorMsg error) {
                    // The message comes from IMUtils with im_create_fail as the fallback; the
                    // group branch handles errors the same way.
                    AppToast.toastShort(activity, IMUtils.getShowErrorMsgByI18n(error, activity.getString(R.string.im_create_fail)));
                }
            });
            return;
        }
        // The set is copied into a list, so member order follows the HashSet's iteration order.
        WeaverIMClient.getInstance().createGroup(new ArrayList<>(users), new ResultCallback<Group>() {
            @Override
            public void onSuccess(Group group) {
                // The group id is passed as a decimal string.
                callBack.onCallBack(String.valueOf(group.getGroup_id()), group.getName(), 2);
            }

            @Override
            public void onError(ErrorMsg error) {
                AppToast.toastShort(activity, IMUtils.getShowErrorMsgByI18n(error, activity.getString(R.string.im_create_fail)));
            }
        });
    }
}
