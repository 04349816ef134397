/*
 * Receives either the parsed result or an ErrorMsg from WeaverIMClient requests.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;

/**
 * IM 接口的结果，在主线程回调
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(ErrorMsg error);
}
