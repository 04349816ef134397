/*
 * Immutable code and message delivered to ResultCallback.onError; call() uses -1 when the failure
 * was not a NetException.
 */
package com.zalmevel.app.imlib.model;

/**
 * IM 接口的错误：服务器的错误码和说明，网络错误的错误码是 -1
 */
public class ErrorMsg {
    private final int code;
    private final String msg;

    public ErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
