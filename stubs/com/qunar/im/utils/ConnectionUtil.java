// Stand-in for the Qunar IM SDK's ConnectionUtil (the IM server and the SDK's store are not rebuilt): the
// SDK's memory of conversations (newest first) and cards, and the delegates told of each event by name.
// A fresh memory comes with each start of the SDK; receiveMessage is the IM server's way in.
package com.qunar.im.utils;

import android.content.Context;

import com.qunar.im.base.module.Nick;
import com.qunar.im.base.module.RecentConversation;
import com.qunar.im.common.CommonConfig;
import com.qunar.im.core.manager.IMNotificaitonCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConnectionUtil {
    private static ConnectionUtil instance;
    private final Context context;
    private final Map<String, List<IMNotificaitonCenter.NotificationCenterDelegate>> events = new HashMap<>();
    private final LinkedList<RecentConversation> conversations = new LinkedList<>();
    private final Map<String, Nick> cards = new LinkedHashMap<>();
    private final List<String> groups = new ArrayList<>();

    private ConnectionUtil(Context context) {
        this.context = context;
    }

    public static synchronized ConnectionUtil getInstance() {
        if (instance == null || instance.context != CommonConfig.globalContext) {
            instance = new ConnectionUtil(CommonConfig.globalContext);
        }
        return instance;
    }

    public void addEvent(IMNotificaitonCenter.NotificationCenterDelegate delegate, String key) {
        List<IMNotificaitonCenter.NotificationCenterDelegate> list = events.get(key);
        if (list == null) {
            events.put(key, list = new ArrayList<>());
        }
        if (!list.contains(delegate)) {
            list.add(delegate);
        }
    }

    public List<RecentConversation> SelectConversationList(boolean all) {
        return new ArrayList<>(conversations);
    }

    /** The cards of the users (not the groups) that the SDK knows. */
    public List<Nick> SelectFriendList() {
        List<Nick> friends = new ArrayList<>();
        for (Nick nick : cards.values()) {
            if (!groups.contains(nick.getId())) {
                friends.add(nick);
            }
        }
        return friends;
    }

    public Nick getCard(String id) {
        return cards.get(id);
    }

    /** Opens a conversation (a new one if there is none) and marks it read. */
    public void openConversation(String id, int chatType) {
        RecentConversation conversation = find(id);
        if (conversation == null) {
            conversations.addFirst(conversation = new RecentConversation(id, chatType));
        }
        conversation.setUnread_msg_cont(0);
    }

    /** A message from the IM server: from the conversation id (a user's, or a group's with group true) named name. */
    public void receiveMessage(String id, String name, boolean group, String body) {
        cards.put(id, new Nick(id, name));
        if (group && !groups.contains(id)) {
            groups.add(id);
        }
        RecentConversation conversation = find(id);
        if (conversation == null) {
            conversation = new RecentConversation(id, group ? 1 : 0);
        }
        conversations.remove(conversation);
        conversations.addFirst(conversation);
        conversation.setLastMsg(body);
        conversation.setUnread_msg_cont(conversation.getUnread_msg_cont() + 1);
        String key = group ? "Group_Chat_Message_Text" : "Chat_Message_Text";
        List<IMNotificaitonCenter.NotificationCenterDelegate> list = events.get(key);
        if (list != null) {
            for (IMNotificaitonCenter.NotificationCenterDelegate delegate : new ArrayList<>(list)) {
                delegate.didReceivedNotification(key, id);
            }
        }
    }

    private RecentConversation find(String id) {
        for (RecentConversation conversation : conversations) {
            if (conversation.getId().equals(id)) {
                return conversation;
            }
        }
        return null;
    }
}
