/*
 * Reports a data load as succeeded, served from cache, or failed with a message.
 */
package com.zalmevel.app.util.callback;

/**
 * 数据加载回调
 */
public interface BaseDataCallback {

    void onSuccess();

    void onCached();

    void onFail(String message);
}
