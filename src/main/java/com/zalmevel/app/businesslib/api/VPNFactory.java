/*
 * Lazily builds one VPNApi adapter over the garsadex VpnClient. initVPN initializes the client,
 * and loginVPN forwards the address and credentials and translates the SDK's listener into
 * VPNLoginResult calls.
 */
package com.zalmevel.app.businesslib.api;

import android.app.Activity;

import com.garsadex.sdk.VpnClient;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;

/**
 * VPN 实现
 */
public class VPNFactory {
    private static VPNApi garsadexVPNApi;

    /**
     * 网关 VPN，由 com.garsadex.sdk 的 SDK 实现
     */
    public static VPNApi getGarsadexVPNApi() {
        // Created on the first call and returned on every later call.
        if (garsadexVPNApi == null) {
            garsadexVPNApi = new VPNApi() {
                @Override
                public void initVPN(Activity activity) {
                    // The SDK is given the application context, which outlives the activity passed
                    // in.
                    VpnClient.getInstance().init(activity.getApplicationContext());
                }

                @Override
                public void loginVPN(Activity activity, VPNLoginResult result, String vpnAddr, String user, String pwd) {
                    VpnClient.getInstance().login(vpnAddr, user, pwd, new VpnClient.LoginListener() {
                        @Override
                        public void onLoginSuccess(String ssoRet) {
                            // ssoRet is passed through unchanged.
                            result.afterVPNLoginSuccess(ssoRet);
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            // The failure message is not forwarded; afterVPNLoginFailed receives
                            // no detail.
                            result.afterVPNLoginFailed();
                        }
                    });
                }
            };
        }
        return garsadexVPNApi;
    }
}
