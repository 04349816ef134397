/*
 * Helpers for counting invitees against current members and for choosing the error text to show.
 */
package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * IM 工具
 */
public class IMUtils {

    /**
     * 邀请后的群人数：现有成员加上选中的人里还不在群里的
     */
    public static int getRenderAddTotalUserCountForMember(List<GroupMemberData> members, List<User> users) {
        // For example, 10 members and 3 selected users, one of whom is already a member, gives 10
        // + 2 = 12.
        return (members == null ? 0 : members.size()) + getRealSelectedUsersForMember(members, users).size();
    }

    /**
     * 选中的人里还不在群里的
     */
    public static List<User> getRealSelectedUsersForMember(List<GroupMemberData> members, List<User> users) {
        // Matching uses User.equals, so only cid and uid count. A null member list treats every
        // selected user as new.
        Set<User> inGroup = members == null ? new HashSet<>() : new HashSet<>(members);
        List<User> result = new ArrayList<>();
        // users must not be null, and a user selected twice is returned and counted twice.
        for (User user : users) {
            if (!inGroup.contains(user)) {
                result.add(user);
            }
        }
        return result;
    }

    /**
     * 服务器给了说明时显示它，否则显示当前语言的默认文字
     */
    public static String getShowErrorMsgByI18n(ErrorMsg error, String defaultText) {
        // A null error or an empty message falls back to defaultText.
        return error == null || TextUtils.isEmpty(error.getMsg()) ? defaultText : error.getMsg();
    }
}
