/*
 * Screen that holds one WebViewFragment filling the content area, built from the url extra. Back
 * presses go first to the page history inside the fragment and close the screen only when no
 * history is left.
 */
package com.zalmevel.app.web;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 网页容器：显示 url 指向的页面，页面通过 JS 桥调用原生命令
 */
public class WebViewActivity extends FragmentActivity {
    public static final String EXTRA_URL = "url";
    /**
     * 显示的是 H5 登录页
     */
    public static final String EXTRA_H5_LOGIN = "isH5Login";
    /**
     * H5 登录页自动登录
     */
    public static final String EXTRA_AUTO_LOGIN = "autoLogin";
    private static final String TAG_FRAGMENT = "web";

    private WebViewFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment under its tag, so looking it
        // up first stops a second copy being added; commitNow attaches it before onCreate returns.
        mFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (mFragment == null) {
            mFragment = WebViewFragment.newInstance(getIntent().getStringExtra(EXTRA_URL));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, mFragment, TAG_FRAGMENT).commitNow();
        }
    }

    public WebViewFragment getFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        // goBack returns true only when the web view stepped back a page; otherwise the activity
        // handles back as normal.
        if (mFragment != null && mFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }
}
