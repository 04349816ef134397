// Stand-in for the Qunar IM SDK's IMainView: what the SDK asks of the app's main screen.
package com.qunar.im.ui.presenter.views;

import android.content.Context;

public interface IMainView {
    void setUnreadConversationMessage(int unreadCount);

    void loginSuccess();

    void synchronousing();

    void refreshShortcutBadger(int unreadCount);

    Context getContext();

    void showDialog(String title);

    void refresh();

    void refreshOPSUnRead(boolean add);

    void refreshNoticeRed(boolean setAllIsRead, int unReadCount);

    void startOPS();

    void showProgress(String msg);

    void dimissProgress();

    boolean getWorkWorldPermissions();

    void restartApplication();

    void showFeedBackProgressView(String[] args, boolean show, boolean add);

    void startLoginView();
}
