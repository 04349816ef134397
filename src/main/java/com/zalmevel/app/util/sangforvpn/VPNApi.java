/*
 * VPN gateway contract: initialize, then log in with an address and credentials, reporting to a
 * VPNLoginResult.
 */
package com.zalmevel.app.util.sangforvpn;

import android.app.Activity;

/**
 * 网关 VPN
 */
public interface VPNApi {

    void initVPN(Activity activity);

    void loginVPN(Activity activity, VPNLoginResult result, String vpnAddr, String user, String pwd);
}
