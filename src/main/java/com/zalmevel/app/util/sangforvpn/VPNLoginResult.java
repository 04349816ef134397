/*
 * Outcome callbacks for VPN login: success with the gateway reply, failure, cancel, and logout.
 */
package com.zalmevel.app.util.sangforvpn;

/**
 * VPN 登录结果，在主线程回调
 */
public interface VPNLoginResult {

    /**
     * @param ssoRet 网关的单点登录应答（单点登录方式时是加密后的十六进制串）
     */
    void afterVPNLoginSuccess(String ssoRet);

    void afterVPNLoginFailed();

    void afterVPNLoginCancel();

    void afterVPNLogoutSuccess();
}
