/*
 * Carries only the group id from a setAdmin notice; which members changed is not included.
 */
package com.zalmevel.app.imlib.callback.result;

/**
 * 群里设置或取消了管理员
 */
public class SetGroupAdminResult {
    private final long group_id;

    public SetGroupAdminResult(long group_id) {
        this.group_id = group_id;
    }

    public long getGroup_id() {
        return group_id;
    }
}
