/*
 * Exception for a failed network request that carries a server error code, which is -1 when only a
 * message is given; it prints as its bare message.
 */
package com.zalmevel.app.network.utils;

/**
 * 网络请求失败
 */
public class NetException extends Exception {
    /**
     * 服务器给的错误码，网络错误时为 -1
     */
    public final int code;

    public NetException(String message) {
        this(-1, message);
    }

    public NetException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * 直接用于提示，只给出原因
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
