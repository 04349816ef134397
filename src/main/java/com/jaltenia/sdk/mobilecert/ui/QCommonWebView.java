/*
 * Hosts one web page whose URL, title and header visibility come from the launching Intent's
 * extras. initData turns on JavaScript, DOM storage and databases, adds a suffix to the user
 * agent, and registers the JavaScript bridge on this WebView before the URL is loaded. Two app URL
 * schemes are handed to other apps instead of being loaded in the page. The back key steps through
 * the page history before it closes the activity.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.net.constant.Constants;
import com.jaltenia.sdk.mobilecert.ui.js.QCertActive_JSFunction;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;

/**
 * @description : 通用的WebView
 */
public class QCommonWebView extends CommonActivity {

    private WebView webView;

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qcommon_web_view;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webview);
    }

    @Override
    protected void initData() {

        //配置自定义 UA
        String UA = webView.getSettings().getUserAgentString();
        // The suffix is appended to the WebView's default user agent, so the default part is kept.
        webView.getSettings().setUserAgentString(UA + " Exampleapp/privateAppBundleID/com.example.app AppVersion/4.2.5");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("weixin".equalsIgnoreCase(uri.getScheme()) || "alipays".equalsIgnoreCase(uri.getScheme())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        QCommonWebView.this.startActivity(intent);
                    } catch (Exception e) {
                        boolean isWX = "weixin".equalsIgnoreCase(uri.getScheme());
                        String error = isWX ? "未安装微信" : "未安装支付宝";
                        QToastUtils.show(QCommonWebView.this, error);
                    }
                    // Returning true stops the WebView from loading these URLs whether or not the
                    // external launch worked.
                    return true;
                }
                // Every other URL, including ordinary http and https links, stays inside this
                // WebView.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge is registered before loadUrl, so the page's scripts can reach it from their
        // first run.
        QCertActive_JSFunction.getInstance().registJSFunction(this, webView);
        setHeaderTitle(getIntent().getStringExtra(Constants.WEBVIEW_TITLE));

        //是否隐藏标题，默认不隐藏
        if (getIntent().getBooleanExtra(Constants.WEBVIEW_HIDE_APP_HEADER, false)) {
            hideCommonHeaderView();
        }

        String url = getIntent().getStringExtra(Constants.WEBVIEW_URL);
        // Without a URL extra the activity stays open with a blank page.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onBackPressed() {
        // webView can be null if back is pressed before initView has run.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
