/*
 * WebView with a two-way JavaScript bridge. It enables JavaScript and DOM storage, exposes
 * JsInterface to pages as EmJSBridgeNative, and injects BRIDGE_JS each time a page finishes
 * loading. A page call stores its JS callback under a new id and calls send; the native side looks
 * up the handler registered with registerHandler on the UI thread, and its answer returns through
 * _handleResponse. In the other direction, callHandler runs the page's _handleMessage and passes
 * its return value to the given callback.
 */
package com.zalmevel.app.web.webviewprocess.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeHandler;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带 JS 桥的 WebView。
 * 页面调用：EmJSBridge.callHandler(名字, JSON 数据, function(结果){...})，由 registerHandler 注册的处理方法执行并回传结果；
 * 原生推送：callHandler(名字, 数据, 回调) 调用页面 EmJSBridge.registerHandler 注册的方法。
 */
public class CustomWebView extends WebView {
    /**
     * 页面可见的原生对象名
     */
    public static final String NATIVE_NAME = "EmJSBridgeNative";
    /**
     * The "window.EmJSBridge||" guard keeps an existing bridge when the script is injected again,
     * so pending callbacks and page handlers survive; callback ids run cb_1, cb_2, …, non-string
     * data is sent through JSON.stringify with a missing value sent as "{}", and _handleResponse
     * deletes each callback so it fires at most once.
     */
    private static final String BRIDGE_JS = "window.EmJSBridge||(window.EmJSBridge={_id:0,_cbs:{},_hs:{},"
            + "callHandler:function(n,d,c){var i='cb_'+(++this._id);this._cbs[i]=c;"
            + NATIVE_NAME + ".send(n,typeof d==='string'?d:JSON.stringify(d||{}),i);},"
            + "registerHandler:function(n,h){this._hs[n]=h;},"
            + "_handleResponse:function(i,r){var c=this._cbs[i];delete this._cbs[i];if(c)c(r);},"
            + "_handleMessage:function(n,d){var h=this._hs[n];return h?h(d):null;}});";

    /**
     * Lookups happen inside post() on the UI thread; registering a name again replaces the earlier
     * handler.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public CustomWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsInterface(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each navigation starts a new window object, so the bridge is injected again
                // after every page; page scripts can use EmJSBridge only after the page has
                // finished loading.
                view.evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * 推送事件给页面，页面处理方法的返回值交给 function（可为 null）
     */
    public void callHandler(String handlerName, String data, final CallBackFunction function) {
        // JSONObject.quote turns the name and data into escaped JS string literals, so the page
        // handler always receives data as a string.
        final String js = "EmJSBridge._handleMessage(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ")";
        // Posting lets this be called from any thread, since evaluateJavascript must run on the UI
        // thread; the callback gets the JSON encoding of the handler's return value, such as
        // "null" when the page has no handler for the name.
        post(() -> evaluateJavascript(js, function == null ? null : function::onCallBack));
    }

    /**
     * 页面调用入口：在主线程交给对应的处理方法，结果回到页面的回调
     */
    public class JsInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // The answer also posts, so a handler may reply from any thread; a second reply for
            // the same id finds no stored callback on the page and is dropped.
            final CallBackFunction answer = result -> post(() -> evaluateJavascript("EmJSBridge._handleResponse("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(result) + ")", null));
            post(() -> {
                BridgeHandler handler = mHandlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, answer);
                    return;
                }
                // An unknown name is still answered, with error code -1, so the page callback does
                // not stay pending.
                answer.onCallBack(AppJsonUtils.getErrorObject(-1, "no handler: " + handlerName).toString());
            });
        }
    }
}
