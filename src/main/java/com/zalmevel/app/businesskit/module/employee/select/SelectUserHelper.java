/*
 * Entry point for the user picker. Both selectUser overloads go through open, which stores the
 * callback in the package-visible static sCallback and starts SelectUserActivity with the id lists
 * as extras. The activity reads those extras and clears sCallback in done(). Only one selection
 * can be pending at a time: opening another picker first replaces the stored callback.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 选人：打开选人页面（服务器的通讯录），选好后回调选中的人
 */
public class SelectUserHelper {

    public interface SelectUserCallback {
        void onSelectCallback(HashSet<User> users);
    }

    /**
     * 等待选人结果的回调
     */
    static SelectUserCallback sCallback;

    /**
     * @param ids         预选的本公司人员 id
     * @param externalIds 预选的外部联系人 id
     * @param extra1      调用方都传 null（extra2、extra3、extra4 同）
     */
    public static void selectUser(int type, Activity activity, ArrayList<String> ids, ArrayList<String> externalIds,
                                  Object extra1, Object extra2, Object extra3, Object extra4, String title,
                                  SelectUserCallback callback) {
        // type and the four extra arguments are ignored; there is no limit (maxNum 0) and nobody
        // is locked.
        open(activity, 0, title, ids, externalIds, null, null, false, callback);
    }

    /**
     * @param maxNum          最多选中的人数
     * @param localIds        预选的本公司人员 id
     * @param remoteIds       预选的其他公司人员 id
     * @param gradientIds     不能取消的本公司人员 id（已在群里）
     * @param groupMemberUids 不能取消的其他公司人员 id（已在群里）
     * @param hideGroupMember 不显示也不返回不能取消的人
     * @param extra1          调用方都传 null（extra2、extra3 同）
     */
    public static void selectUser(int type, int maxNum, Activity activity, ArrayList<String> localIds,
                                  ArrayList<String> remoteIds, ArrayList<String> gradientIds, Object extra1,
                                  ArrayList<String> groupMemberUids, Object extra2, Object extra3,
                                  boolean hideGroupMember, SelectUserCallback callback) {
        // type and the extra arguments are ignored; the title is null, so the activity falls back
        // to its default title string.
        open(activity, maxNum, null, localIds, remoteIds, gradientIds, groupMemberUids, hideGroupMember, callback);
    }

    private static void open(Activity activity, int maxNum, String title, ArrayList<String> localIds,
                             ArrayList<String> remoteIds, ArrayList<String> lockedLocalIds,
                             ArrayList<String> lockedRemoteIds, boolean hideLocked, SelectUserCallback callback) {
        // The field is not tied to any activity. If the picker closes without done(), for example
        // via back, the callback stays stored until the next open replaces it.
        sCallback = callback;
        // Null lists are passed as null extras, which SelectUserActivity.has treats as empty.
        activity.startActivity(new Intent(activity, SelectUserActivity.class)
                .putExtra(SelectUserActivity.EXTRA_MAX_NUM, maxNum)
                .putExtra(SelectUserActivity.EXTRA_TITLE, title)
                .putStringArrayListExtra(SelectUserActivity.EXTRA_LOCAL, localIds)
                .putStringArrayListExtra(SelectUserActivity.EXTRA_REMOTE, remoteIds)
                .putStringArrayListExtra(SelectUserActivity.EXTRA_LOCKED_LOCAL, lockedLocalIds)
                .putStringArrayListExtra(SelectUserActivity.EXTRA_LOCKED_REMOTE, lockedRemoteIds)
                .putExtra(SelectUserActivity.EXTRA_HIDE_LOCKED, hideLocked));
    }
}
