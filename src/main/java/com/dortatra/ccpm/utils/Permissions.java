/*
 * Requests runtime permissions that are not yet granted and reports pass or forbid through a
 * stored callback. checkPermissions stores the callback only when it sends a request. The host
 * activity must forward its onRequestPermissionsResult here, where the callback is taken and
 * cleared before it runs. One shared instance holds at most one pending callback, so a second
 * request replaces the first.
 */
package com.dortatra.ccpm.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：申请还没有授予的权限，结果由 onRequestPermissionsResult 交回；全部授予才通过
 */
public class Permissions {
    private static final int REQUEST_CODE = 100;
    private static final Permissions INSTANCE = new Permissions();
    private IPermissionsResult mPermissionsResult;

    public static Permissions getInstance() {
        return INSTANCE;
    }

    public void checkPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permission array also lands here and passes at once.
        if (denied.isEmpty()) {
            mPermissionsResult = null;
            permissionsResult.passPermissions();
        } else {
            mPermissionsResult = permissionsResult;
            context.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        mPermissionsResult = null;
        //申请被打断时没有结果，按未授权处理
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // For example {granted, denied} gives false, so forbidPermissions runs; all granted
            // gives passPermissions.
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }
}
