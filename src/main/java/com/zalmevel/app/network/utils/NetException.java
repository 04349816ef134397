package com.zalmevel.app.network.utils;

/**
 * 网络请求失败
 */
public class NetException extends Exception {

    public NetException(String message) {
        super(message);
    }

    /**
     * 直接用于提示，只给出原因
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
