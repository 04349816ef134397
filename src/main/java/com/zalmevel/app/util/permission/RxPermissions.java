/*
 * Checks runtime permissions directly and requests them through a headless PermissionsFragment,
 * attached once per activity under a fixed tag. request returns an Observable that acts only on
 * subscription: each subscription finds or adds the fragment and asks the system. The Observable
 * then emits the list of denied permissions once and completes.
 */
package com.zalmevel.app.util.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 运行时权限：查询，以及通过无界面的 Fragment 向系统申请
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限，发出被拒绝的权限（全部允许时为空）
     */
    public Observable<List<String>> request(final String... permissions) {
        return Observable.create(emitter -> {
            FragmentManager manager = mActivity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                // commitNow attaches the fragment at once, so it can call requestPermissions right
                // away.
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(permissions, emitter);
        });
    }

    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        /**
         * Only one pending request is kept; a newer request replaces the emitter of one that has
         * no answer yet.
         */
        private ObservableEmitter<List<String>> mEmitter;

        void request(String[] permissions, ObservableEmitter<List<String>> emitter) {
            mEmitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mEmitter == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching grant result, for example when the arrays come
                // back short because the request was interrupted, counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            ObservableEmitter<List<String>> emitter = mEmitter;
            // Clearing the emitter before emitting makes a repeated result for the same code do
            // nothing.
            mEmitter = null;
            emitter.onNext(denied);
            emitter.onComplete();
        }
    }
}
