package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * 邀请或移除群成员的结果：进群或被移除的人
 */
public class GroupMemberOperateResult {
    private final List<User> users;

    public GroupMemberOperateResult(List<User> users) {
        this.users = users;
    }

    public List<User> getUsers() {
        return users;
    }
}
