// Stand-in for the Qunar IM SDK's IMNotificaitonCenter: who is told of an IM event, by its name.
package com.qunar.im.core.manager;

public class IMNotificaitonCenter {
    public interface NotificationCenterDelegate {
        void didReceivedNotification(String key, Object... args);
    }
}
