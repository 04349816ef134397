/*
 * Shows the IM recent conversations and opens the tapped one. refresh rebuilds the list from the
 * SDK on every resume and after each tap. conversations and the adapter rows are filled in the
 * same loop, so a row's position is the index of its conversation.
 */
package com.dortatra.ccpm.qtalk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.ccpm.R;
import com.qunar.im.base.module.Nick;
import com.qunar.im.base.module.RecentConversation;
import com.qunar.im.ui.sdk.QIMSdk;
import com.qunar.im.utils.ConnectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 会话列表：名称、最后一条消息和未读数，点击进入会话
 */
public class ActivityConversationList extends Activity {
    /**
     * Kept in step with the adapter; the click handler reads it by position.
     */
    private final List<RecentConversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qtalk_list);
        ((TextView) findViewById(R.id.qtalk_title)).setText(R.string.qtalk_conversations);
        ListView list = findViewById(R.id.qtalk_list);
        list.setEmptyView(findViewById(R.id.qtalk_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RecentConversation conversation = conversations.get(position);
            QIMSdk.getInstance().goToChatConv(this, conversation.getId(), conversation.getConversationType());
            refresh();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        boolean login = QIMSdk.getInstance().isLogin();
        ((TextView) findViewById(R.id.qtalk_empty)).setText(login ? R.string.qtalk_no_conversation : R.string.qtalk_not_login);
        // Both lists are cleared even when logged out, so a logout between resumes leaves no stale
        // rows.
        conversations.clear();
        adapter.clear();
        if (!login) {
            return;
        }
        conversations.addAll(ConnectionUtil.getInstance().SelectConversationList(true));
        for (RecentConversation conversation : conversations) {
            Nick nick = ConnectionUtil.getInstance().getCard(conversation.getId());
            // A conversation with no card shows its id instead of a name; for example name Team,
            // last message "ok" and 3 unread gives "Team\nok (3)", and with 0 unread the suffix is
            // left off.
            String row = (nick != null ? nick.getName() : conversation.getId()) + "\n" + conversation.getLastMsg();
            if (conversation.getUnread_msg_cont() > 0) {
                row += " (" + conversation.getUnread_msg_cont() + ")";
            }
            adapter.add(row);
        }
    }
}
