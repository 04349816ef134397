/*
 * Opens a vendor startup-manager screen when the device has it, or else this app's system details
 * settings page.
 */
package com.dortatra.ccpm.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class CommonUtils {
    /**
     * 打开手机管家的启动管理（华为），没有时打开本应用的设置页
     */
    public static void goHuaWeiMainager(Context context) {
        ComponentName manager = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        Intent intent;
        try {
            // Only an existence check: it throws NameNotFoundException when the component is
            // absent.
            context.getPackageManager().getActivityInfo(manager, 0);
            intent = new Intent().setComponent(manager);
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
