// Stand-in for the Qunar IM SDK's RecentConversation: a chat (type 0) or group chat (type 1), its last
// message and its unread count.
package com.qunar.im.base.module;

public class RecentConversation {
    private final String id;
    private final int conversationType;
    private String lastMsg;
    private int unreadCount;

    public RecentConversation(String id, int conversationType) {
        this.id = id;
        this.conversationType = conversationType;
    }

    public String getId() {
        return id;
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getUnread_msg_cont() {
        return unreadCount;
    }

    public void setUnread_msg_cont(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
