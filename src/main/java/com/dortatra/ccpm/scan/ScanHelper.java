/*
 * Starts an external scanner for a result and reports the outcome through a callback. scan adds a
 * fragment with no view to the activity. That fragment issues the request, and on the answer it
 * removes itself and turns the "SCAN_RESULT" extra into an Intent whose data is that text as a
 * Uri.
 */
package com.dortatra.ccpm.scan;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 扫码：打开扫码器（通用的 SCAN 意图），扫码结果以 data 的 Uri 交回；扫到空内容时 data 为 null，取消或没有扫码器时失败
 */
public class ScanHelper {
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 0x5c;
    private static final String TAG = "ScanHelper";
    private static final ScanHelper INSTANCE = new ScanHelper();

    public static ScanHelper getInstance() {
        return INSTANCE;
    }

    public void scan(Activity activity, ScanCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment at once, because startActivityForResult on a fragment
        // that is not yet added would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        try {
            fragment.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // With no scanner installed the cancel path is taken, so the fragment is still removed
            // and the callback gets false with null data.
            fragment.onActivityResult(REQUEST_SCAN, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * 接收扫码器的返回结果
     */
    public static class ResultFragment extends Fragment {
        private ScanCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != REQUEST_SCAN || callback == null) {
                return;
            }
            String text = data == null ? null : data.getStringExtra("SCAN_RESULT");
            callback.onScanResult(resultCode == Activity.RESULT_OK, TextUtils.isEmpty(text) ? null : new Intent().setData(Uri.parse(text)));
        }
    }

    public interface ScanCallback {
        void onScanResult(boolean success, Intent data);
    }
}
