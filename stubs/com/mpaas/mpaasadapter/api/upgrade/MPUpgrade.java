// Stand-in for Alipay mPaaS's MPUpgrade (the mPaaS upgrade server is not rebuilt). The newest version is
// described by settings: ccpm.upgrade.version (none: no upgrade), ccpm.upgrade.status (the answer's
// status, 202 when not set), ccpm.upgrade.memo and ccpm.upgrade.url (where its package is downloaded from).
// A check compares that version with the app's own; update downloads the package into the app's files.
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MPUpgrade {
    private CheckCallback callback;
    private long intervalTime;
    private long lastCheck = -1;

    public void setUpgradeCallback(CheckCallback callback) {
        this.callback = callback;
    }

    /** The shortest time between two checks that are answered. */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void checkNewVersion(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (callback == null || (lastCheck >= 0 && now - lastCheck < intervalTime)) {
            return;
        }
        lastCheck = now;
        callback.startCheck();
        String newest = System.getProperty("ccpm.upgrade.version", "");
        String own;
        try {
            own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            callback.checkFailed(e.toString());
            return;
        }
        if (compareVersion(newest, own) <= 0) {
            callback.alreadyNewest();
            return;
        }
        ClientUpgradeRes res = new ClientUpgradeRes();
        res.resultStatus = Integer.parseInt(System.getProperty("ccpm.upgrade.status", "202"));
        res.guideMemo = System.getProperty("ccpm.upgrade.memo", "");
        res.newestVersion = newest;
        res.downloadURL = System.getProperty("ccpm.upgrade.url", "");
        callback.showUpgradeDialog(res);
    }

    public void update(final ClientUpgradeRes res, final UpgradeDownloadCallback downloadCallback) {
        final UpgradeDownloadRequest request = new UpgradeDownloadRequest(res);
        final Handler main = new Handler(Looper.getMainLooper());
        final Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        downloadCallback.onLoadNotificationConfig(request);
        downloadCallback.onPrepare(request);
        new Thread() {
            @Override
            public void run() {
                File file = new File(app.getExternalFilesDir("upgrade"), app.getPackageName() + "-" + res.newestVersion + ".apk");
                try {
                    URLConnection connection = new URL(res.downloadURL).openConnection();
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != last) {
                                last = percent;
                                main.post(() -> downloadCallback.onProgress(request, percent));
                            }
                        }
                    }
                    main.post(() -> downloadCallback.onFinish(request, file.getPath()));
                } catch (Exception e) {
                    file.delete();
                    main.post(() -> downloadCallback.onFailed(request, e.toString()));
                }
            }
        }.start();
    }

    /** Compares dotted versions number by number. */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    public interface CheckCallback {
        void startCheck();

        void showUpgradeDialog(ClientUpgradeRes res);

        void alreadyNewest();

        void checkFailed(String msg);
    }

    public interface UpgradeDownloadCallback {
        void onLoadNotificationConfig(UpgradeDownloadRequest request);

        void onPrepare(UpgradeDownloadRequest request);

        void onProgress(UpgradeDownloadRequest request, int percent);

        void onFinish(UpgradeDownloadRequest request, String path);

        void onFailed(UpgradeDownloadRequest request, String msg);
    }
}
