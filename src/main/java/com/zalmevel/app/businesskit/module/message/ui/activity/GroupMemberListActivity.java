/*
 * Hosts GroupMemberListContainerFragment as the whole content view and passes the intent's data
 * Uri on to it.
 */
package com.zalmevel.app.businesskit.module.message.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupMemberListContainerFragment;

/**
 * 群成员页面：显示 GroupMemberListContainerFragment，Intent 的 data 是它的 Uri（gid、title、selectMode）
 */
public class GroupMemberListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            // Uses android.R.id.content as the container, so the activity needs no layout of its
            // own.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, GroupMemberListContainerFragment.newInstance(getIntent().getData()))
                    .commit();
        }
    }
}
