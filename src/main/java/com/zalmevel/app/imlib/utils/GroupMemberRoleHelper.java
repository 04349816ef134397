/*
 * Role codes for group members and the permission checks built on them.
 */
package com.zalmevel.app.imlib.utils;

/**
 * 群成员角色：0 普通成员，1 群主，2 管理员
 */
public class GroupMemberRoleHelper {
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_HOST = 1;
    public static final int ROLE_ADMIN = 2;

    public static boolean isGroupHostOrAdmin(int roleType) {
        return roleType == ROLE_HOST || roleType == ROLE_ADMIN;
    }

    /**
     * 群主和管理员可以移除成员（管理员只能移除普通成员，由服务器判断）
     */
    public static boolean canKickGroupMember(int roleType) {
        // Host and admin both pass; role 0 and any unknown code fail.
        return isGroupHostOrAdmin(roleType);
    }
}
