/*
 * Fragment skeleton in which subclasses supply the layout id and the view and data setup. The root
 * view kept from onCreateView backs findViewById, so that helper works only after onCreateView.
 */
package com.jaltenia.sdk.mobilecert.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getContentLayoutId(), then runs initView and initData. With isEnableRefresh() the data
 * is loaded again each time the fragment comes back to the front.
 */
public abstract class BaseFragment extends Fragment {
    private View mContentView;
    private boolean mResumedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        mContentView = inflater.inflate(getContentLayoutId(), container, false);
        initView(mContentView);
        initData();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after onCreateView has already run initData, so it is
        // skipped; later resumes reload only when isEnableRefresh is true.
        if (mResumedOnce && isEnableRefresh()) {
            initData();
        }
        mResumedOnce = true;
    }

    protected abstract int getContentLayoutId();

    protected abstract void initView(View contentView);

    protected abstract void initData();

    public boolean isEnableRefresh() {
        return false;
    }

    protected <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
