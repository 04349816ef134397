/*
 * Contract for a bridge command that needs only the parsed JSON data and the callback;
 * WebViewFragment registers each one under name() and turns exceptions it throws into error
 * answers.
 */
package com.zalmevel.app.web.webviewprocess.command;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 只需要数据的 JS 命令（主进程执行），页面按 name() 调用
 */
public interface MainProCommand {

    void execute(JSONObject data, CallBackFunction function) throws Exception;

    String name();
}
