/*
 * Callback that CustomWebView runs on the UI thread when the page calls this handler's name.
 */
package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * 页面按名字调用的处理方法
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
