// Stand-in for the Qunar IM SDK's QIMSdk (the IM server and the SDK's screens are not rebuilt): it keeps
// the navigation URL and the login state in memory; a login needs a navigation URL, an account and a
// password. Opening a chat makes it the newest conversation and marks it read.
package com.qunar.im.ui.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qunar.im.common.CommonConfig;
import com.qunar.im.core.manager.IMLogicManager;
import com.qunar.im.utils.ConnectionUtil;

public class QIMSdk {
    private static final QIMSdk INSTANCE = new QIMSdk();
    private String navigationUrl;
    private String loginUser;

    public static QIMSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        CommonConfig.globalContext = application;
        navigationUrl = null;
        loginUser = null;
    }

    public void setNavigationUrl(String url) {
        navigationUrl = url;
    }

    public void login(String userId, String password, LoginStatesListener listener) {
        boolean success = !TextUtils.isEmpty(navigationUrl) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password);
        loginUser = success ? userId : null;
        listener.isScuess(success, success ? "登录成功" : "登录失败");
    }

    public boolean isLogin() {
        return loginUser != null;
    }

    public void signOut() {
        loginUser = null;
    }

    public void goToChatConv(Context context, String jid, int chatType) {
        ConnectionUtil.getInstance().openConversation(jid, chatType);
    }

    public void getMucCard(String id, IMLogicManager.NickCallBack callBack, boolean forceUpdate, boolean fromCache) {
        callBack.onNickCallBack(ConnectionUtil.getInstance().getCard(id));
    }

    public void getUserCard(String id, IMLogicManager.NickCallBack callBack, boolean forceUpdate, boolean fromCache) {
        callBack.onNickCallBack(ConnectionUtil.getInstance().getCard(id));
    }

    public interface LoginStatesListener {
        void isScuess(boolean success, String msg);
    }
}
