/*
 * Gives an implementing class four JavaScript-callable default methods, each forwarding the raw
 * parameter string to the shared QMobileCert_JSFuction singleton, so they act on whatever activity
 * and WebView were last injected there.
 */
package com.jaltenia.sdk.mobilecert.ui.js;

import android.webkit.JavascriptInterface;

public interface IMobileCertSignImp {

    @JavascriptInterface
    default void qysApi_MCertAvailable(String params){
        QMobileCert_JSFuction.getInstance().qysApi_MCertAvailable(params);
    }

    @JavascriptInterface
    default void qysApi_mobileCertActive(String params){
        QMobileCert_JSFuction.getInstance().qysApi_mobileCertActive(params);
    }

    @JavascriptInterface
    default void qysApi_mobileCertSign(String params){
        QMobileCert_JSFuction.getInstance().qysApi_mobileCertSign(params);
    }

    @JavascriptInterface
    default void qysApi_mobileCertAvailableSeals(String params){
        QMobileCert_JSFuction.getInstance().qysApi_mobileCertAvailableSeals(params);
    }

}
