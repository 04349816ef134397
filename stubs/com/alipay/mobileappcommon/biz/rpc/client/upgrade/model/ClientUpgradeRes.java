// Stand-in for Alipay mPaaS's upgrade answer: status (202 single, 203/206 forced, 204 multiple), memo,
// the newest version and where its package is downloaded from.
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    public int resultStatus;
    public String guideMemo;
    public String newestVersion;
    public String downloadURL;
}
