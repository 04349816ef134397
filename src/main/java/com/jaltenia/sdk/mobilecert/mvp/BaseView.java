/*
 * Callbacks a view offers: keyed start, error and completion events, toast messages, and showing
 * or hiding a loading indicator.
 */
package com.jaltenia.sdk.mobilecert.mvp;

public interface BaseView {

    void onStart(String key, String value);

    void onError(String key, String value);

    void toast(String msg);

    void onComplete(String key, boolean value);

    void showLoading(String tips);

    void hideLoading();

}
