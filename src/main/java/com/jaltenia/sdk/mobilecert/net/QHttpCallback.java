/*
 * Turns a JSON body into the subclass's type argument and hands it to onSuccess; any parse failure
 * goes to onError with -1.
 */
package com.jaltenia.sdk.mobilecert.net;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * http回调，整个响应体按子类声明的泛型类型解析
 */
public abstract class QHttpCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(int code, Exception e);

    public void convertData(String json) {
        T data;
        try {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = new Gson().fromJson(json, type);
        } catch (Exception e) {
            onError(-1, e);
            return;
        }
        // Outside the try, so exceptions from onSuccess are not reported as parse errors.
        onSuccess(data);
    }
}
