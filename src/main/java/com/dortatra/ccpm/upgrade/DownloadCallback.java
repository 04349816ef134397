/*
 * Forwards package download events to MainActivity's dialogs. onPrepare opens the progress dialog
 * and onProgress updates it with the percent. onFinish and onFailed both close it; onFinish then
 * offers the install, and onFailed hands over to another activity method. The callback holds the
 * activity for the whole download.
 */
package com.dortatra.ccpm.upgrade;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.dortatra.ccpm.MainActivity;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

/**
 * 下载安装包的回调：下载进度对话框，下载完成后的安装对话框（强制升级时不可取消）
 */
public class DownloadCallback implements MPUpgrade.UpgradeDownloadCallback {
    private final MainActivity activity;

    public DownloadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadNotificationConfig(UpgradeDownloadRequest request) {
        //进度显示在对话框中，不用通知栏
        request.setShowRunningNotification(false);
        request.setShowDefaultNotification(false);
    }

    @Override
    public void onPrepare(UpgradeDownloadRequest request) {
        activity.showDownloadProgressDialog();
    }

    @Override
    public void onProgress(UpgradeDownloadRequest request, int percent) {
        activity.updateDownloadProgressDialog(percent);
    }

    @Override
    public void onFinish(UpgradeDownloadRequest request, String path) {
        activity.cancelDownloadProgressDialog();
        int status = request.getUpgradeRes().resultStatus;
        // The second argument is true only when resultStatus is 203 or 206; any other status
        // passes false.
        activity.showInstallDialog(path, status == 203 || status == 206);
    }

    @Override
    public void onFailed(UpgradeDownloadRequest request, String msg) {
        activity.cancelDownloadProgressDialog();
        activity.showTencentMarket();
    }
}
