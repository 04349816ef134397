/*
 * Handles a web-page command that signs into a VPN gateway, then completes the app login. The
 * gateway settings come from the cached cloud configuration. execute reads the account and
 * password from the JSON, acknowledges the page at once, and calls loginVPN with credentials
 * chosen by vpnLoginType: "0" sends an RSA-encrypted SSO parameter, "1" the configuration's public
 * account and "2" the user's own pair. On VPN success, type "0" decrypts the gateway's own result,
 * while "1" and "2" post the SSO parameter to the unified login API through loginAction. Both
 * paths add the credentials to the decrypted JSON and pass it to getInitData, which loads init
 * data and hands off to JsapiLogin. The fields activity, yunInfo and mProgressDialogManager are
 * shared by these asynchronous callbacks.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.hutool.core.codec.Base64Encoder;
import cn.hutool.core.util.HexUtil;

import com.zalmevel.app.businesskit.activity.LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.model.YunInfo;
import com.zalmevel.app.businesskit.util.YunInfoUtil;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.authorization.crypto.AuthorizationCrypto;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vpn 或 零信任登录
 */

public class JsapiVPNOrTrustLogin implements WebProCommand {
    /**
     * Created in showDialog and handed to JsapiLogin once init data loads; hideDialog dismisses
     * and nulls it, so a second hideDialog call does nothing.
     */
    private ProgressDialogManager mProgressDialogManager;

    boolean loginActionEnable = true;
    /**
     * Kept so the asynchronous VPN and network callbacks can show toasts on the activity that
     * issued the command.
     */
    private FragmentActivity activity;

    /**
     * 当前服务器的云配置信息
     */
    private YunInfo yunInfo;

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction dataCallBack) {
        this.activity = activity;
        loginActionEnable = false;

        // The configuration is looked up by the cached "host", falling back to
        // Utils.getDefaultHost() when none is cached; every later branch reads vpnLoginType,
        // vpnAddr and the keys from it.
        yunInfo = YunInfoUtil.getYunInfo(AppCacheUtils.get(CacheType.DEFAULT, "host", Utils.getDefaultHost()));
        try {

            final String accout = Utils.getDataFromJson(data, "accout");
            final String password = Utils.getDataFromJson(data, "password");
            final String encrypt = Utils.getDataFromJson(data, "encrypt");
            // The page is told success before any check or login runs; the real outcome appears
            // only as toasts and the progress dialog, never through dataCallBack.
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            // Only the account is checked; an empty password still goes on to the VPN login.
            if (StringUtil.isEmpty(accout)) {
                Toast.makeText(activity, "用户名或密码为空", Toast.LENGTH_SHORT).show();
                return;
            }
            VPNLoginResult vpnLoginResult = new VPNLoginResult() {
                @Override
                public void afterVPNLoginSuccess(String resultInfo) {
                    // For type "0" the gateway hands back the login result as a hex string, which
                    // is hex-decoded, Base64-encoded and RSA-decrypted with
                    // ServerActivity.getPri() before parsing as JSON.
                    if (yunInfo.vpnLoginType.equals("0")) {
                        byte[] data = HexUtil.decodeHex(resultInfo);
                        JSONObject resultJson = StringUtil.String2Json(AuthorizationCrypto.rsaDecrypt(ServerActivity.getPri(), Base64Encoder.encode(data)));
                        // A null parse result ends the login with a generic failure toast.
                        if (resultJson == null) {
                            hideDialog();
                            AppToast.toastShort(activity, "登录失败");
                            return;
                        }

                        int code = resultJson.optInt("code");
                        String vpnMsg = resultJson.optString("message");
                        String msg = resultJson.optString("msg");

                        // "message" is preferred and "msg" is the fallback; for example, code 401
                        // with message "x" toasts "x" and stops, while code 500 with both texts
                        // empty still continues.
                        if (TextUtils.isEmpty(vpnMsg)) {
                            vpnMsg = msg;
                        }
                        if (code == 200 || TextUtils.isEmpty(vpnMsg)) {
                            // The dialog is shown only after the gateway result is accepted and
                            // stays up through init and JsapiLogin.
                            showDialog();
                        } else {
                            hideDialog();
                            AppToast.toastShort(activity, vpnMsg);
                            return;
                        }
                        try {
                            // A JSONException here is only printed, and the flow continues without
                            // the credentials in the JSON.
                            resultJson.put("username", accout);
                            resultJson.put("password", password);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 缓存vpn的用户密码
                        String cache = accout + "|||" + password;
                        // For example, account "alice" and password "pw" become "alice|||pw"
                        // before AppEncrptyUtils encrypts the string for storage under
                        // "yuninfoVPNUserPass".
                        cache = AppEncrptyUtils.setEncrpty(cache);

                        AppCacheUtils.put(CacheType.DEFAULT, "yuninfoVPNUserPass", cache, null);

                        //初始化配置
                        getInitData(resultJson);
                    } else if (yunInfo.vpnLoginType.equals("1") || yunInfo.vpnLoginType.equals("2")) {
                        // For these types the VPN login only opens the tunnel; the app login
                        // itself is then done by loginAction with the user's credentials.
                        loginAction(accout, password);
                    }
                }

                @Override
                public void afterVPNLoginFailed() {
                    // A failed or cancelled VPN login only closes the dialog; no toast is shown
                    // here.
                    hideDialog();
                }

                @Override
                public void afterVPNLoginCancel() {
                    hideDialog();
                }

                @Override
                public void afterVPNLogoutSuccess() {

                }
            };
            // initVPN runs on every execution and must precede loginVPN.
            VPNApi garsadexVPNApi = VPNFactory.getGarsadexVPNApi();
            garsadexVPNApi.initVPN(activity);
            // A vpnLoginType other than "0", "1" or "2" never calls loginVPN, so nothing happens
            // after the acknowledgement.
            if (yunInfo.vpnLoginType.equals("0")) {
                String param = LoginActivity.getSsoLoginParam(accout, password, yunInfo.id);
                // The SSO parameter is RSA-encrypted with the configuration's public key and
                // hex-encoded, then "_" and the configuration id are appended; the VPN user name
                // is the account plus "@" and vpnAuthDomain.
                String hexParam = LoginActivity.bytesToHex(AuthorizationCrypto.rsaEncryptToByte(yunInfo.publicKey, param)) + "_" + yunInfo.id;
                garsadexVPNApi.loginVPN(activity, vpnLoginResult, yunInfo.vpnAddr, accout + "@" + yunInfo.vpnAuthDomain, hexParam);
            } else if (yunInfo.vpnLoginType.equals("1")) {
                // Type "1" logs in with the shared public account from the configuration, not the
                // user's credentials, which loginAction uses afterwards.
                garsadexVPNApi.loginVPN(activity, vpnLoginResult, yunInfo.vpnAddr, yunInfo.publicAccount, yunInfo.publicPwd);

            } else if (yunInfo.vpnLoginType.equals("2")) {
                garsadexVPNApi.loginVPN(activity, vpnLoginResult, yunInfo.vpnAddr, accout, password);

            }
        } catch (Exception e) {
            // Exceptions from reading input or starting the VPN login are shown as their
            // toString().
            e.printStackTrace();
            hideDialog();
            AppToast.toastShort(activity, e.toString());
        }
    }


    @Override
    public String name() {
        return "gatewayLogin";
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // Built on whichever activity is current at that moment, which may not be the activity
        // passed to execute.
        mProgressDialogManager = new ProgressDialogManager(AppActivityManager.getInstance().getCurrentActivity());
        mProgressDialogManager.showProgressDialog("");
    }

    /**
     * 隐藏dialog
     */
    private void hideDialog() {
        loginActionEnable = true;
        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissProgressDialog();
            mProgressDialogManager = null;
        }
    }

    /**
     * 初始化获取基础数据
     */
    private void getInitData(JSONObject dataObject) {
        // 初始化离线包
        OfflineAppManager.getInstance().initApplication(AppApplication.getInstance());
        // Only onSuccess continues the login; onFail closes the dialog with a toast, and onCached
        // does nothing.
        InitDataManager.getInstance().init(new BaseDataCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Server fields are copied under loginkey, tenantid, langid and userid;
                    // missing fields become "" (or 0 for langType) through optString and optInt.
                    dataObject.put("loginkey", dataObject.optString("eteamsId"));
                    dataObject.put("tenantid", dataObject.optString("tenantKey"));
                    dataObject.put("langid", dataObject.optInt("langType"));
                    dataObject.put("userid", dataObject.optString("employeeId"));

                    // JsapiLogin receives the dialog manager while the dialog is still showing,
                    // and its callback output is ignored here.
                    JsapiLogin jsapiLogin = new JsapiLogin(mProgressDialogManager);
                    jsapiLogin.execute(dataObject, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                hideDialog();
                AppToast.toastShort(activity, "初始化配置数据失败");
            }

            @Override
            public void onCached() {

            }
        });
    }

    /**
     * SSO登录接口调用
     *
     * @param user
     * @param pass
     */
    private void loginAction(final String user, final String pass) {
        try {
            String param = LoginActivity.getSsoLoginParam(user, pass, yunInfo.id);
            // Uses the same encoding as the type "0" VPN parameter, wrapped under "ssoLoginParam"
            // in a JSON body posted to uniLoginApi.
            String hexParam = LoginActivity.bytesToHex(AuthorizationCrypto.rsaEncryptToByte(yunInfo.publicKey, param)) + "_" + yunInfo.id;
            JSONObject body = new JSONObject();
            body.put("ssoLoginParam", hexParam);

            EmOkHttp.postJson().url(NewAPIConst.uniLoginApi).content(body.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    // A null response ends handling without any toast.
                    if (response == null) {
                        return;
                    }
                    try {
                        JSONObject resultJson;
                        String msg = response.optString("msg");
                        AppLog.i("loginAction", response.toString());
                        // Only a response carrying "data" is decoded; otherwise its "msg" is
                        // toasted.
                        if (response.has("data")) {
                            String sData = Utils.getDataFromJson(response, "data");
                            byte[] data = HexUtil.decodeHex(sData);
                            resultJson = StringUtil.String2Json(AuthorizationCrypto.rsaDecrypt(ServerActivity.getPri(), Base64Encoder.encode(data)));
                            // A non-empty errorMsg.msg inside the decrypted payload takes priority
                            // over the outer code and is shown as the failure.
                            if (resultJson != null && resultJson.has("errorMsg")) {
                                JSONObject errorMsg = resultJson.optJSONObject("errorMsg");
                                if (errorMsg != null && errorMsg.has("msg")) {
                                    String errorText = errorMsg.optString("msg");
                                    if (!TextUtils.isEmpty(errorText)) {
                                        hideDialog();
                                        AppToast.toastShort(activity, errorText);
                                        return;
                                    }
                                }
                            }
                            // Unlike the VPN path, code and text come from the outer response,
                            // with "msg" preferred over "message"; code 200 or no text at all
                            // continues.
                            int code = response.optInt("code");
                            String message = response.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                msg = message;
                            }
                            if (code == 200 || TextUtils.isEmpty(msg)) {

                            } else {
                                hideDialog();
                                AppToast.toastShort(activity, msg);
                                return;
                            }
                            resultJson.put("username", user);
                            resultJson.put("password", pass);

                            getInitData(resultJson);
                        } else {
                            AppToast.toastShort(activity, msg);
                        }
                    } catch (Exception e) {
                        // Exceptions from decoding, decryption or adding the credentials close the
                        // dialog and are shown as their toString().
                        e.printStackTrace();
                        hideDialog();
                        AppToast.toastShort(activity, e.toString());
                    }
                }

                @Override
                public void onError(NetException exception) {
                    // A network error closes the dialog and toasts the exception; its message is
                    // logged only when the exception is non-null.
                    hideDialog();
                    if (exception != null) {
                        AppLog.i("loginAction", exception.getMessage());
                    }

                    AppToast.toastShort(activity, exception.toString());
                }
            });
        } catch (Exception e) {
            // Catches failures while building or encrypting the request before anything is sent.
            e.printStackTrace();
            hideDialog();
            AppLog.i("loginAction", e.getMessage());

            AppToast.toastShort(activity, e.toString());
        }
    }
}
