/*
 * Immutable id and name of a group as given in a notice; the name is empty when the notice omits
 * it.
 */
package com.zalmevel.app.imlib.model;

/**
 * 通知里的群
 */
public class Group {
    private final long group_id;
    private final String name;

    public Group(long group_id, String name) {
        this.group_id = group_id;
        this.name = name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }
}
