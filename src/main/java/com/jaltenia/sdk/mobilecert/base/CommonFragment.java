/*
 * A base fragment that sets up an MVP model and presenter and a progress dialog that the BaseView
 * callbacks drive. onCreateView builds the model and presenter (unless isUseMVP returns false) and
 * the dialog, then hands off to BaseFragment. After that, onStart shows the dialog, onComplete
 * hides it and onError shows the error text as a toast. onDestroyView dismisses the dialog, so it
 * does not stay on screen once the fragment's view is gone.
 */
package com.jaltenia.sdk.mobilecert.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.mvp.BaseModel;
import com.jaltenia.sdk.mobilecert.mvp.BasePresenter;
import com.jaltenia.sdk.mobilecert.mvp.BaseView;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;

public abstract class CommonFragment<T extends BaseModel, E extends BasePresenter> extends BaseFragment implements BaseView {

    public T                model;
    public E                presenter;
    public ProgressDialog   progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before super.onCreateView, so the model and presenter are already set when the
        // base class builds the view.
        if (isUseMVP()) { //启用MVP
            initMvp();
        }
        initProgressDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This dismisses a loading dialog that is still showing, so it does not outlive the
        // destroyed view.
        hideLoading();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.lib_color_progress_dialog);
        progressDialog.setMessage(getString(R.string.common_progress_msg));
    }

    private void initMvp() {
        // Fields that are already set are kept. Index 0 pairs with the type parameter T and index
        // 1 with E.
        if (model == null)
            //泛型创建对象
            model = CommonActivity.getTClass(this, 0);
        if (presenter == null)
            presenter = CommonActivity.getTClass(this, 1);
        // The presenter is bound only when both objects exist, so a null from getTClass leaves it
        // unbound.
        if (model != null && presenter != null)
            presenter.setMV(model, this);
    }

    public E getPresenter() {
        return presenter;
    }

    public T getModel() {
        return model;
    }

    @Override
    public void onStart(String eventCode, String msg) {
        // The msg argument is ignored. The empty text makes showLoading fall back to the default
        // message.
        showLoading("");
    }

    @Override
    public void onComplete(String eventCode, boolean isSuccess) {
        hideLoading();
    }

    @Override
    public void onError(String eventCode, String error) {
        toast(error);
    }


    @Override
    public void toast(String message) {
        QToastUtils.show(getContext(), message);
    }

    @Override
    public void showLoading(String text) {
        // Null or empty text falls back to the common progress message.
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.common_progress_msg);
        }
        if (progressDialog != null) {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Override this to return false to skip initMvp. The model and presenter then stay null unless
     * they are set some other way.
     */
    public boolean isUseMVP() {
        return true;
    }
}
