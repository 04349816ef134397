// Stand-in for the Qunar IM SDK's QPushClient (its push channels are not rebuilt): clears the app's notifications.
package com.qunar.im.thirdpush.core;

import android.app.NotificationManager;
import android.content.Context;

public class QPushClient {
    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
