/*
 * Receives a string result and sends it back toward the page or the native caller.
 */
package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * 把结果回给页面
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
