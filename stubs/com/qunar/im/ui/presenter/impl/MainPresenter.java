// Stand-in for the Qunar IM SDK's MainPresenter: counts the unread messages of all conversations and
// hands the count to the main view.
package com.qunar.im.ui.presenter.impl;

import com.qunar.im.base.module.RecentConversation;
import com.qunar.im.ui.presenter.IMainPresenter;
import com.qunar.im.ui.presenter.views.IMainView;
import com.qunar.im.utils.ConnectionUtil;

public class MainPresenter implements IMainPresenter {
    private final IMainView view;

    public MainPresenter(IMainView view) {
        this.view = view;
    }

    @Override
    public void getUnreadConversationMessage() {
        int unread = 0;
        for (RecentConversation conversation : ConnectionUtil.getInstance().SelectConversationList(true)) {
            unread += conversation.getUnread_msg_cont();
        }
        view.setUnreadConversationMessage(unread);
        view.refreshShortcutBadger(unread);
    }
}
