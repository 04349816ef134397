/*
 * Drives MainActivity's dialogs during an upgrade check: startCheck shows a progress dialog and
 * each of the three outcomes closes it. Only showUpgradeDialog goes further, passing the response
 * to the download dialog; being up to date and failure end there.
 */
package com.dortatra.ccpm.upgrade;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.dortatra.ccpm.MainActivity;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

/**
 * 检查更新的回调：有新版本时显示升级对话框
 */
public class UpgradeCallBack implements MPUpgrade.CheckCallback {
    private final MainActivity activity;

    public UpgradeCallBack(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startCheck() {
        activity.showCheckUpgradeProgressDialog();
    }

    @Override
    public void showUpgradeDialog(ClientUpgradeRes res) {
        activity.cancelCheckUpgradeProgressDialog();
        activity.showDownloadDialog(res);
    }

    @Override
    public void alreadyNewest() {
        activity.cancelCheckUpgradeProgressDialog();
    }

    @Override
    public void checkFailed(String msg) {
        activity.cancelCheckUpgradeProgressDialog();
    }
}
