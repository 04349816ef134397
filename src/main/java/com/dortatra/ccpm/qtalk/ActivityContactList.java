/*
 * Lists the IM contacts by name once, when the screen is created, and opens a one-to-one chat for
 * the tapped row. Rows are added in the order of friends, so a list position is also an index into
 * friends.
 */
package com.dortatra.ccpm.qtalk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.ccpm.R;
import com.qunar.im.base.module.Nick;
import com.qunar.im.ui.sdk.QIMSdk;
import com.qunar.im.utils.ConnectionUtil;

import java.util.List;

/**
 * IM 通讯录：点击联系人进入单聊
 */
public class ActivityContactList extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qtalk_list);
        ((TextView) findViewById(R.id.qtalk_title)).setText(R.string.qtalk_contacts);
        boolean login = QIMSdk.getInstance().isLogin();
        TextView empty = findViewById(R.id.qtalk_empty);
        // The same empty view covers both states: logged out, or logged in with no contacts.
        empty.setText(login ? R.string.qtalk_no_contact : R.string.qtalk_not_login);
        ListView list = findViewById(R.id.qtalk_list);
        list.setEmptyView(empty);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Logged out, the adapter stays empty, so the empty view shows the not-logged-in text and
        // no click handler is set.
        if (!login) {
            return;
        }
        final List<Nick> friends = ConnectionUtil.getInstance().SelectFriendList();
        for (Nick nick : friends) {
            adapter.add(nick.getName());
        }
        list.setOnItemClickListener((parent, view, position, id) ->
                QIMSdk.getInstance().goToChatConv(this, friends.get(position).getId(), 0));
    }
}
