/*
 * Keeps one shared instance whose initApplication creates an "offlineApp" folder in the app's
 * internal files directory.
 */
package com.zalmevel.app.web.offlineApp;

import android.app.Application;

import java.io.File;

/**
 * 离线应用包
 */
public class OfflineAppManager {
    private static final OfflineAppManager INSTANCE = new OfflineAppManager();

    public static OfflineAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * 准备存放离线包的目录
     */
    public void initApplication(Application application) {
        // mkdirs returns false when the folder already exists and that result is ignored, so
        // repeated calls do no harm.
        new File(application.getFilesDir(), "offlineApp").mkdirs();
    }
}
