/*
 * Event with one action string describing a member change; the field is final, so the event cannot
 * change after it is posted.
 */
package com.zalmevel.app.businesskit.event;

/**
 * 群成员有变化（EventBus）
 */
public class GroupNumberRefreshEvent {
    public final String action;

    public GroupNumberRefreshEvent(String action) {
        this.action = action;
    }
}
