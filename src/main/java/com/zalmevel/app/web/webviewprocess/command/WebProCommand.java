/*
 * Contract for a bridge command that also needs the hosting activity and the fragment's root view;
 * WebViewFragment registers each one under name() and answers exceptions it throws as errors.
 */
package com.zalmevel.app.web.webviewprocess.command;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 在网页所在界面执行的 JS 命令，页面按 name() 调用
 */
public interface WebProCommand {

    void execute(FragmentActivity activity, View content, JSONObject data, CallBackFunction function) throws Exception;

    String name();
}
