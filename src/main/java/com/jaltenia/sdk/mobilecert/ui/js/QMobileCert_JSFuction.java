/*
 * Serves the mobile-certificate page as a JavaScript bridge: it reports the supported calls, opens
 * certificate activation, signs through QMobileCertPrivSignHelper, lists locally available seal
 * ids, handles back navigation and keeps a stack of page-supplied back handler names. Every bridge
 * method parses its parameter string with Gson, posts its work to the main thread and replies
 * through window.jsBridge.callBacks using the request's funcId. injectData or registJSFunction
 * must run before any call, since the activity and WebView are read from this process-wide
 * singleton.
 */
package com.jaltenia.sdk.mobilecert.ui.js;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.JsParamsBean;
import com.jaltenia.sdk.mobilecert.util.H5ParamsUtils;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;
import com.jaltenia.sdk.mobilecert.util.priv.QMobileCertPrivLocalHelper;
import com.jaltenia.sdk.mobilecert.util.priv.QMobileCertPrivSignHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMobileCert_JSFuction {
    private static QMobileCert_JSFuction instance;
    private WebView webView;
    private AppCompatActivity mActivity;

    /**
     * Stack of back handler names supplied by the page: changeReturnOperation pushes onto its end
     * and removeStackTopData pops from it.
     */
    private List<String> jsMethod = new ArrayList<>();

    /**
     * Main-thread handler; bridge methods arrive off the UI thread and post here before touching
     * the activity or WebView.
     */
    private final android.os.Handler handler = new Handler(Looper.getMainLooper());

    private QMobileCert_JSFuction (){}

    public static QMobileCert_JSFuction getInstance(){
        if (instance == null){
            instance = new QMobileCert_JSFuction();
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
        webView.addJavascriptInterface(getInstance(), "android");
    }

    /**************************************************************js供H5生态调用**********************************************/

    /**
     * h5初始化之后，调用此方法获取当前支持的JS方法
     * @param params
     */
    @JavascriptInterface
    public void qysApi_MCertAvailable(String params){
        handler.post(()->{
            JsParamsBean bean = traslateJsParams(params);
            // Replies with the seven call names of this class under apis, plus result "1".
            commonJSFuncCallback(bean.funcId, H5ParamsUtils.getInstance()
                    .addParentParams("apis",Arrays.asList(
                            "qysApi_mobileCertSign",
                            "qysApi_MCertAvailable",
                            "qysApi_mobileCertAvailableSeals",
                            "qysApi_goBack",
                            "qysApi_mobileCertActive",
                            "qysApi_changeReturnOperation",
                            "qysApi_removeStackTopData"
                    ))
                    .addParams("result","1").build());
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
            // The callback is sent right after the activation screen is requested, not after
            // activation ends.
            QYSQrCodeHelp.jumpToCertActiviActivity(mActivity,bean.args.info);
            commonJSFuncCallback(bean.funcId, H5ParamsUtils.getInstance().build());
        });
    }

    /**
     * 证书签署
     * @param params
     */
    @JavascriptInterface
    public void qysApi_mobileCertSign(String params){
        handler.post(()-> {
            JsParamsBean bean = traslateJsParams(params);
            // The sign helper receives the page args and the activity's fragment manager; the
            // reply goes out only when its response callback runs, carrying that response's code
            // and message.
            QMobileCertPrivSignHelper.getInstance().mobileCertSign(mActivity, bean.args, mActivity.getSupportFragmentManager(),
                    response -> commonJSFuncCallback(bean.funcId,
                            H5ParamsUtils.getInstance()
                                    .addParentParams("code",response.code)
                                    .addParentParams("message",response.message)
                                    .build()));
        });
    }

    /**
     * 获取印章列表
     * @param params
     */
    @JavascriptInterface
    public void qysApi_mobileCertAvailableSeals(String params){
        handler.post(()-> {
            JsParamsBean bean = traslateJsParams(params);
            QMobileCertPrivLocalHelper.getInstance().getLocalAvailableCert(bean.args, result -> {
                // Builds {"code":0,"message":"SUCCESS","result":[...]} from the ids of the
                // returned seals in their order; two seals with ids a and b give ["a","b"], and an
                // empty list gives [].
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",0);
                    jsonObject.put("message","SUCCESS");
                    JSONArray jsonArray = new JSONArray(result.stream().map(seal -> seal.id).collect(Collectors.toList()));
                    jsonObject.put("result",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonJSFuncCallback(bean.funcId,jsonObject.toString());
            }, errorResult -> {});
        });
    }

    /**
     * 返回按钮操作
     * @param params
     */
    @JavascriptInterface
    public void qysApi_goBack(String params){
        handler.post(()-> {
            // Steps back in the WebView history when there is any, otherwise closes the activity;
            // the callback is sent in both cases, and params are parsed only after navigating.
            if (webView != null && webView.canGoBack()){
                webView.goBack();
            }else{
                mActivity.finish();
            }
            commonJSFuncCallback(traslateJsParams(params).funcId, H5ParamsUtils.getInstance().build());
        });
    }

    /**
     * 修改返回键操作
     * @param params
     */
    @JavascriptInterface
    public void qysApi_changeReturnOperation(String params){
        handler.post(()-> {
            JsParamsBean bean = traslateJsParams(params);
            changeReturnOperation(bean.args);
            commonJSFuncCallback(bean.funcId, H5ParamsUtils.getInstance().build());
        });
    }

    /**
     * 移除修改返回监听的数据
     * @param params
     */
    @JavascriptInterface
    public void qysApi_removeStackTopData(String params){
        handler.post(()-> {
            JsParamsBean bean = traslateJsParams(params);
            // Pops one handler name, or nothing when the stack is empty, then acknowledges.
            removeStackTopData();
            commonJSFuncCallback(bean.funcId,H5ParamsUtils.getInstance().build());
        });
    }

    /*****************************************************************工具方法********************************************/

    /**
     * JS参数转换成model
     * @param params
     * @return
     */
    public JsParamsBean traslateJsParams(String params){
        // Gson returns null for null input, so the callers' field reads need a non-null JSON
        // object text carrying funcId and args.
        return new Gson().fromJson(params,JsParamsBean.class);
    }

    /**
     *  统一js方法callBack回调方法
     */
    public void commonJSFuncCallback(String funcID,String params){
        if (webView != null){
            // Same format as the activation bridge: the quoted funcId indexes
            // window.jsBridge.callBacks and params are spliced in raw, so they must form a valid
            // JavaScript expression; nothing is sent before a WebView is injected.
            webView.evaluateJavascript(String.format("window.jsBridge.callBacks[%s](%s)",JSONObject.quote(funcID),params),null);
        }
    }

    /**
     * 修改监听返回方法
     * @param argsBean
     */
    public void changeReturnOperation(ArgsBean argsBean){
        // Only null args or an empty name are skipped; TextUtils.equals treats null as different
        // from "", so a null name is still pushed.
        if (argsBean != null && !TextUtils.equals(argsBean.handleJsMethod,"")){
            jsMethod.add(argsBean.handleJsMethod);
        }
    }

    /**
     * 清除stack顶的数据
     */
    public void removeStackTopData(){
        if (!jsMethod.isEmpty()){
            // Removes the most recent push, so pushes and removals pair in last-in-first-out
            // order; an empty stack is left unchanged.
            jsMethod.remove(jsMethod.size()-1);
        }
    }
}
