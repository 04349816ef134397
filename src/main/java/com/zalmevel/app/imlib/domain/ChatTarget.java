/*
 * Immutable pair of group id and group type that names the group a conversation or invitation
 * targets.
 */
package com.zalmevel.app.imlib.domain;

/**
 * 会话对象：群
 */
public class ChatTarget {
    private final long groupId;
    private final int groupType;

    public ChatTarget(long groupId, int groupType) {
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }
}
