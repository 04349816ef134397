// Stand-in for the Qunar IM SDK's ShortcutBadger: the badge count goes to the launcher by the common
// badge broadcast; on MIUI it rides on the notification.
package com.qunar.im.base.shortutbadger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ShortcutBadger {
    public static boolean applyCount(Context context, int badgeCount) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
        return true;
    }

    public static void applyNotification(Context context, Notification notification, int badgeCount) {
        notification.number = badgeCount;
    }
}
