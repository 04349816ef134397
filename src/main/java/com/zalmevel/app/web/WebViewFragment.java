/*
 * Web screen that reads its url from the fragment arguments, finds the CustomWebView, registers
 * every command with the bridge under the command's name(), and then loads the url. A page call
 * arrives as a JSON string, is parsed by toJson and handed to its command together with the bridge
 * callback. Web commands also receive the activity and the root view, while main commands receive
 * only the data and the callback. Any exception a command throws, including a parse failure, is
 * sent back to the page as an error object, so the page callback is not left waiting.
 */
package com.zalmevel.app.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.command.base.JsapiVPNOrTrustLogin;
import com.zalmevel.app.businesskit.command.msg.CommandCreateGroup;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.command.location.JsapiGetLocationNew;
import com.zalmevel.app.web.command.system.CommandGetLastLoginInfo;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

/**
 * 网页界面：加载页面，按命令名登记 JS 命令并分发页面的调用
 */
public class WebViewFragment extends Fragment {
    private static final String ARG_URL = "url";

    private CustomWebView mWebView;
    private String mUrl;

    /**
     * The url goes into the arguments Bundle so it survives the fragment being recreated by the
     * system.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 网页里执行的命令，拿到界面、页面视图、数据和回调
     */
    private WebProCommand[] webCommands() {
        // Builds new command objects on each call, so each created view gets its own instances.
        return new WebProCommand[]{new JsapiGetLocationNew(), new CommandGetLastLoginInfo(), new JsapiVPNOrTrustLogin()};
    }

    /**
     * 只需要数据和回调的命令
     */
    private MainProCommand[] mainCommands() {
        return new MainProCommand[]{new CommandCreateGroup()};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments mUrl stays null, and the check below then skips loading.
        mUrl = getArguments() == null ? null : getArguments().getString(ARG_URL);
        mWebView = view.findViewById(R.id.webview);
        for (final WebProCommand command : webCommands()) {
            // Handlers are kept in a map keyed by name, so a later registration with the same name
            // replaces an earlier one; because main commands are registered after web commands, a
            // main command wins a name clash.
            mWebView.registerHandler(command.name(), (data, function) -> {
                try {
                    // getActivity() is evaluated when the page calls, not when the handler is
                    // registered.
                    command.execute(getActivity(), view, toJson(data), function);
                } catch (Exception e) {
                    answerError(command.name(), function, e);
                }
            });
        }
        for (final MainProCommand command : mainCommands()) {
            mWebView.registerHandler(command.name(), (data, function) -> {
                try {
                    command.execute(toJson(data), function);
                } catch (Exception e) {
                    answerError(command.name(), function, e);
                }
            });
        }
        // A null or empty url loads nothing, but the handlers are still registered.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    public String getUrl() {
        // Prefers the web view's current address, which reflects navigation and redirects, and
        // falls back to the argument url before the view exists or before anything has loaded.
        String url = mWebView == null ? null : mWebView.getUrl();
        return url == null ? mUrl : url;
    }

    /**
     * 页面能后退时后退
     */
    boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private static JSONObject toJson(String data) throws Exception {
        // Null or empty data becomes an empty object so commands always get a non-null value;
        // malformed text throws JSONException, which the handler catches and answers as an error.
        return TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
    }

    private static void answerError(String name, CallBackFunction function, Exception e) {
        AppLog.i("WebViewFragment", name + ": " + e);
        // String.valueOf turns an exception with no message into the text "null", and the error
        // code is always -1.
        function.onCallBack(AppJsonUtils.getErrorObject(-1, String.valueOf(e.getMessage())).toString());
    }
}
