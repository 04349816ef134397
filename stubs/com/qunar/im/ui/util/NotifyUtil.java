// Stand-in for the Qunar IM SDK's NotifyUtil: a notification of a conversation's last message, one per conversation.
package com.qunar.im.ui.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.qunar.im.base.module.RecentConversation;

public class NotifyUtil {
    public static void sendSimpleNotification(Context context, RecentConversation conversation, String name) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("qim_message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "qim_message")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(name)
                .setContentText(conversation.getLastMsg())
                .setAutoCancel(true)
                .build();
        manager.notify(conversation.getId().hashCode(), notification);
    }
}
