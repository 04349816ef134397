/*
 * Base screen: onCreate hides the action bar when a subclass asks, sets the subclass's layout,
 * then calls initViews.
 */
package com.zalmevel.app.basekit.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：子类给出布局，在 initViews 里取控件
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!needTopBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(getLayoutId());
        // Runs after setContentView so that findViewById finds the layout's views; the bundle is
        // null on a fresh start.
        initViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * 是否显示标题栏
     */
    protected boolean needTopBar() {
        return true;
    }

    protected void initViews(Bundle savedInstanceState) {
    }
}
