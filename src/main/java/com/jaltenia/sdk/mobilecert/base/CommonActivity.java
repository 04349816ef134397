/*
 * MVP base activity built on BaseActivity. onCreate calls initValue, looks up the common header
 * view when the default header is used, builds the model and presenter by reflection from the
 * subclass's type arguments, prepares a progress dialog, and routes header clicks to its own
 * overridable handlers, then calls initView, initData and initEvent in that order. Header setters
 * forward to CommonHeaderView and do nothing when it is absent. onStart and onComplete show and
 * hide the loading dialog, and onDestroy dismisses it and releases the presenter.
 */
package com.jaltenia.sdk.mobilecert.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.mvp.BaseModel;
import com.jaltenia.sdk.mobilecert.mvp.BasePresenter;
import com.jaltenia.sdk.mobilecert.mvp.BaseView;
import com.jaltenia.sdk.mobilecert.ui.widget.commonHeader.CommonHeaderInterface;
import com.jaltenia.sdk.mobilecert.ui.widget.commonHeader.CommonHeaderView;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * T is read from type argument index 0 and E from index 1 by getTClass.
 */
public abstract class CommonActivity<T extends BaseModel, E extends BasePresenter> extends BaseActivity
        implements BaseView, CommonHeaderInterface {
    private CommonHeaderView commonHeaderView;
    public T model;
    private E presenter;
    public ProgressDialog progressDialog;

    /**
     * Only fields that are still null get filled, and setMV links the model and the view only when
     * both model and presenter exist.
     */
    private void initMvp() {
        if (this.model == null) {
            // Type arguments come from the runtime class's direct superclass, so reflection finds
            // them only when that superclass is parameterized; otherwise getTClass returns null
            // and the field stays null.
            this.model = getTClass(this, 0);
        }
        if (this.presenter == null) {
            this.presenter = getTClass(this, 1);
        }
        if (model != null) {
            if (presenter != null) {
                presenter.setMV(model, this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before the MVP setup, so a subclass can assign model or presenter here and initMvp
        // will keep those values.
        initValue();
        if (getHeaderLayoutId() == DEFAULT_HEADER) {
            // With any other header choice commonHeaderView stays null, and every header method
            // below then does nothing.
            commonHeaderView = getHeaderView().findViewById(R.id.common_header_view);
        }
        if (isUseMVP()) {
            initMvp();
        }
        initProgressDialog();
        // Passes clicks back to this activity's handlers, so a subclass overrides onBackClick and
        // the others instead of setting its own listener.
        setOnClickListener(new CommonHeaderInterface.OnClickListener() {
            @Override
            public void onBackClick(View view) {
                CommonActivity.this.onBackClick(view);
            }

            @Override
            public void onTitleClick(View view) {
                CommonActivity.this.onTitleClick(view);
            }

            @Override
            public void onRightPrimaryClick(View view) {
                CommonActivity.this.onRightPrimaryClick(view);
            }

            @Override
            public void onRightSecondaryClick(View view) {
                CommonActivity.this.onRightSecondaryClick(view);
            }

            @Override
            public void onRightImageViewClick(View view) {
                CommonActivity.this.onRightImageViewClick(view);
            }
        });
        // These run after the dialog, header and presenter are ready, so they may use them.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible dialog from outliving its activity window.
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected int getDefaultHeaderId() {
        return R.layout.common_activity_default_header;
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.lib_color_progress_dialog);
        progressDialog.setMessage(getString(R.string.common_progress_msg));
    }

    public E getPresenter() {
        return presenter;
    }

    public T getModel() {
        return model;
    }

    @Override
    public void onStart(String tag, String message) {
        // The message is ignored; passing "" makes showLoading fall back to the default progress
        // text.
        showLoading("");
    }

    @Override
    public void onComplete(String tag, boolean success) {
        hideLoading();
    }

    @Override
    public void toast(String message) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            QToastUtils.show(this, message);
        }
    }

    @Override
    public void showLoading(String message) {
        // A null or empty message is replaced by the default progress text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.common_progress_msg);
        }
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Instantiates the type argument at the given index of the object's generic superclass
    public static <T> T getTClass(Object object, int index) {
        // Casts the chosen argument to Class and calls its no-argument constructor; an index out
        // of range, an argument that is not a plain class, or a failed construction is caught,
        // printed, and turned into null.
        try {
            Type genericSuperclass = object.getClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                return (T) ((Class) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[index])
                        .newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackClick(View view) {
        // Back closes the activity instead of popping fragments.
        finish();
    }

    @Override
    public void onRightImageViewClick(View view) {
        if (commonHeaderView != null) {
            commonHeaderView.onRightImageViewClick(view);
        }
    }

    @Override
    public void setBackIcon(String icon) {
        if (commonHeaderView != null) {
            commonHeaderView.setBackIcon(icon);
        }
    }

    @Override
    public void setBackIconTextSize(int size) {
        if (commonHeaderView != null) {
            commonHeaderView.setBackIconTextSize(size);
        }
    }

    @Override
    public void setBackIconColor(int color) {
        if (commonHeaderView != null) {
            commonHeaderView.setBackIconColor(color);
        }
    }

    @Override
    public void showBackIcon(boolean show) {
        if (commonHeaderView != null) {
            commonHeaderView.showBackIcon(show);
        }
    }

    @Override
    public void setHeaderTitle(String title) {
        if (commonHeaderView != null) {
            commonHeaderView.setHeaderTitle(title);
        }
    }

    @Override
    public void setTitleSize(float size) {
        if (commonHeaderView != null) {
            commonHeaderView.setTitleSize(size);
        }
    }

    @Override
    public void setRightPrimaryText(String text) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightPrimaryText(text);
        }
    }

    @Override
    public void setRightPrimaryTextSize(float size) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightPrimaryTextSize(size);
        }
    }

    @Override
    public void setRightPrimaryTextColor(int color) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightPrimaryTextColor(color);
        }
    }

    @Override
    public void enableRightPrimary(boolean enable) {
        if (commonHeaderView != null) {
            commonHeaderView.enableRightPrimary(enable);
        }
    }

    @Override
    public void setRightSecondaryText(String text) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightSecondaryText(text);
        }
    }

    @Override
    public void setRightSecondaryTextSize(float size) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightSecondaryTextSize(size);
        }
    }

    @Override
    public void setRightSecondaryTextColor(int color) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightSecondaryTextColor(color);
        }
    }

    @Override
    public void enableRightSecondary(boolean enable) {
        if (commonHeaderView != null) {
            commonHeaderView.enableRightSecondary(enable);
        }
    }

    @Override
    public void showRightImage(boolean show) {
        if (commonHeaderView != null) {
            commonHeaderView.showRightImage(show);
        }
    }

    @Override
    public void setRightImageTintList(int color) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightImageTintList(color);
        }
    }

    @Override
    public void setRightImageResource(int resId) {
        if (commonHeaderView != null) {
            commonHeaderView.setRightImageResource(resId);
        }
    }

    @Override
    public void setOnClickListener(CommonHeaderInterface.OnClickListener listener) {
        if (commonHeaderView != null) {
            commonHeaderView.setOnClickListener(listener);
        }
    }

    public View getHeadRightView() {
        // Null when no default header was found.
        if (commonHeaderView == null) {
            return null;
        }
        return commonHeaderView.getRightView();
    }

    public void hideCommonHeaderView() {
        if (commonHeaderView != null) {
            commonHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableLoadingIcon(boolean enable) {
        if (commonHeaderView != null) {
            commonHeaderView.enableLoadingIcon(enable);
        }
    }

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void initValue();

    protected abstract void initView();

    /**
     * Override with false to skip reflection; model and presenter then stay null unless a subclass
     * sets them, and onDestroy tolerates a null presenter.
     */
    public boolean isUseMVP() {
        return true;
    }

    @Override
    public void onError(String tag, String message) {}

    @Override
    public void onRightPrimaryClick(View view) {}

    @Override
    public void onRightSecondaryClick(View view) {}

    @Override
    public void onTitleClick(View view) {}
}
