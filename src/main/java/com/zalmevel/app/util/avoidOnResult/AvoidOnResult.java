/*
 * Starts activities for a result without overriding onActivityResult in the caller. A headless
 * ResultFragment, added once per activity under a fixed tag, sends each request and passes the
 * result to the Callback stored under that request's code.
 */
package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 不用重写 onActivityResult 的 startActivityForResult：结果经无界面的 Fragment 交给 Callback
 */
public class AvoidOnResult {
    private static final String TAG = "AvoidOnResult";
    private final ResultFragment mFragment;

    public AvoidOnResult(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Reusing the fragment found by its tag keeps a single ResultFragment per activity across
        // AvoidOnResult instances; commitNow attaches a new one before startForResult uses it.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        mFragment = fragment;
    }

    public void startForResult(Intent intent, Callback callback) {
        mFragment.start(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        /**
         * Codes count up from 1 for each fragment, so requests that are open at the same time get
         * distinct codes.
         */
        private int mNextCode = 1;

        void start(Intent intent, Callback callback) {
            int requestCode = mNextCode++;
            mCallbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The callback is removed before it runs, so each code is delivered at most once; an
            // unknown code is ignored.
            Callback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
