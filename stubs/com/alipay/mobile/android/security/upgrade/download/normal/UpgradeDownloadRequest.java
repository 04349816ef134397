// Stand-in for Alipay mPaaS's UpgradeDownloadRequest: one download of an upgrade package and its
// notification settings (this stand-in posts no download notification).
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpgradeDownloadRequest {
    private ClientUpgradeRes upgradeRes;
    private boolean showRunningNotification = true;
    private boolean showDefaultNotification = true;

    public UpgradeDownloadRequest() {
    }

    public UpgradeDownloadRequest(ClientUpgradeRes upgradeRes) {
        this.upgradeRes = upgradeRes;
    }

    public ClientUpgradeRes getUpgradeRes() {
        return upgradeRes;
    }

    public void setShowRunningNotification(boolean show) {
        showRunningNotification = show;
    }

    public void setShowDefaultNotification(boolean show) {
        showDefaultNotification = show;
    }
}
