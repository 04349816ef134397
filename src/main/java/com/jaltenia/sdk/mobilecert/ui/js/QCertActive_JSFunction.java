/*
 * Exposes a close-page call and a certificate-activation call to the page under the name android,
 * and answers the page through its callback table. registJSFunction must run first: it stores the
 * activity and WebView in this process-wide singleton, which every bridge method reads, and a
 * later call replaces them. Each bridge method posts its work to the main thread before touching
 * the activity or WebView.
 */
package com.jaltenia.sdk.mobilecert.ui.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jaltenia.sdk.mobilecert.net.model.JsParamsBean;
import com.jaltenia.sdk.mobilecert.util.H5ParamsUtils;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;

import org.json.JSONObject;

public class QCertActive_JSFunction {
    private static QCertActive_JSFunction instance;
    private WebView webView;
    private AppCompatActivity mActivity;
    /**
     * Bound to the main looper because bridge calls arrive on a WebView background thread, while
     * the activity and WebView must be driven from the UI thread.
     */
    private final android.os.Handler handler = new Handler(Looper.getMainLooper());

    private QCertActive_JSFunction (){}

    public static QCertActive_JSFunction getInstance(){
        if (instance == null){
            instance = new QCertActive_JSFunction();
        }
        return instance;
    }

    /**
     * 注入需要的数据
     * @param activity
     * @param webView
     */
    public void injectData(@NonNull AppCompatActivity activity,
                           @NonNull WebView webView){
        this.mActivity = activity;
        this.webView = webView;
    }

    /**
     * 注册使用的js供H5调用
     * @param activity
     * @param webView
     */
    public void registJSFunction(@NonNull AppCompatActivity activity,
                                 @NonNull WebView webView){
        injectData(activity,webView);
        // The singleton itself is registered, so the object the page calls is the one holding the
        // injected references.
        webView.addJavascriptInterface(getInstance(), "android");
    }

    /**************************************************************js供H5生态调用**********************************************/

    /**
     * 关闭当前页面
     * @param params
     */
    @JavascriptInterface
    public void qysApi_returnApp(String params){
        // Params are ignored and no callback is sent; the page just closes.
        handler.post(()-> {
            mActivity.finish();
        });
    }

    /**
     * 证书激活
     * @param params
     */
    @JavascriptInterface
    public void qysApi_mobileCertActive(String params){
        handler.post(()-> {
            JsParamsBean bean = traslateJsParams(params);
            // The callback follows right after the launch request, so it only signals that the
            // activation screen was opened; params must parse to an object with args, or this
            // dereference throws.
            QYSQrCodeHelp.jumpToCertActiviActivity(mActivity,bean.args.info);
            commonJSFuncCallback(bean.funcId, H5ParamsUtils.getInstance().build());
        });
    }
    /*****************************************************************工具方法********************************************/

    /**
     * JS参数转换成model
     * @param params
     * @return
     */
    public JsParamsBean traslateJsParams(String params){
        return new Gson().fromJson(params,JsParamsBean.class);
    }

    /**
     *  统一js方法callBack回调方法
     */
    public void commonJSFuncCallback(String funcID,String params){
        if (webView != null){
            // JSONObject.quote turns the id into an escaped string literal, while params is
            // spliced in raw and must already be a JavaScript expression; for id 7 and {} this
            // runs window.jsBridge.callBacks["7"]({}).
            webView.evaluateJavascript(String.format("window.jsBridge.callBacks[%s](%s)",JSONObject.quote(funcID),params),null);
        }
    }
}
