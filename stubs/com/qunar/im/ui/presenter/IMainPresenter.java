// Stand-in for the Qunar IM SDK's IMainPresenter.
package com.qunar.im.ui.presenter;

public interface IMainPresenter {
    void getUnreadConversationMessage();
}
