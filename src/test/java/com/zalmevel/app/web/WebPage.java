package com.zalmevel.app.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the page in the web container: calls a bridge handler by name with the page's JSON and reads what the page gets back.
 */
public class WebPage {
    public final WebViewActivity activity;
    public final CustomWebView webView;
    private int callbackId;

    public WebPage(Intent intent) {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    public WebPage() {
        this(new Intent().putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1/mobile/page"));
    }

    /** EmJSBridge.callHandler(name, data, cb): the answer the callback gets, or null when none came yet. */
    public JSONObject call(String name, String data) throws Exception {
        CustomWebView.JsInterface bridge = (CustomWebView.JsInterface) shadow().getJavascriptInterface(CustomWebView.NATIVE_NAME);
        String id = "cb_" + (++callbackId);
        bridge.send(name, data, id);
        return answer(id);
    }

    /** The answer to the page's last call, or null. */
    public JSONObject answer() throws Exception {
        return answer("cb_" + callbackId);
    }

    private JSONObject answer(String id) throws Exception {
        JSONArray last = last();
        return last != null && id.equals(last.getString(0)) ? new JSONObject(last.getString(1)) : null;
    }

    /** The last script the native side ran in the page, as its two arguments [callback id or handler name, data]. */
    public JSONArray last() {
        idle();
        String js = shadow().getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        try {
            return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
        } catch (Exception e) {
            throw new AssertionError(js, e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWebView shadow() {
        return shadowOf(webView);
    }
}
