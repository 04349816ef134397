// Stand-in for Alipay mPaaS's UpgradeSilentManager: this stand-in makes no silent upgrade, so there is
// no silent-upgrade record to remove.
package com.alipay.mobile.android.security.upgrade.service;

public class UpgradeSilentManager {
    public static void removeUpgradeInfoForSilent() {
    }
}
