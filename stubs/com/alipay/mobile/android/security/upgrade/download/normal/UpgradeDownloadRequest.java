// Stand-in for Alipay mPaaS's UpgradeDownloadRequest: one download of an upgrade package. This stand-in
// posts no download notification, so the notification settings keep nothing.
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpgradeDownloadRequest {
    private ClientUpgradeRes upgradeRes;

    public UpgradeDownloadRequest() {
    }

    public UpgradeDownloadRequest(ClientUpgradeRes upgradeRes) {
        this.upgradeRes = upgradeRes;
    }

    public ClientUpgradeRes getUpgradeRes() {
        return upgradeRes;
    }

    public void setShowRunningNotification(boolean show) {
    }

    public void setShowDefaultNotification(boolean show) {
    }
}
