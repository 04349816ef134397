/*
 * Answers a web-bridge request with a JSON success object that carries a username, password,
 * langid and autoLogin flag. Credentials are filled in only when the business kit service reports
 * an H5 login activity that was not opened from account management. They come from the recent
 * account when its stored host matches the current host, and otherwise from the account and
 * password saved in preferences. Pending scheme data may then switch the reply to key or token
 * login and blank both credentials. If an exception is thrown before the reply is sent, it is
 * printed and the callback is never invoked.
 */
package com.zalmevel.app.web.command.system;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.Map;

import org.json.JSONObject;

//获取上次登录信息
public class CommandGetLastLoginInfo implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction function) throws Exception {
        try {
            String userName = "";
            String passWord = "";
            int autoLogin = 0;
            // If the loader returns null or the activity is not the H5 login page, all defaults
            // stay: empty strings and autoLogin 0.
            IGetBusinessKitService dataService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (null != dataService && dataService.isH5LoginActivity(activity)) {
                if (dataService.isFromAccountManage(activity)) {
                    // Account-management entry replies with a bare success object, with no langid,
                    // autoLogin or scheme fields.
                    function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                    return;
                }
                Map<String, String> recentAccount = dataService.getRenctAccount(activity);
                if (recentAccount != null) {
                    String host = recentAccount.get("ngidasgh");
                    String hosturl = NewAPIConst.HOST;
                    // A non-empty multi-domain address replaces NewAPIConst.HOST for the
                    // comparison, so a recent account stored for HOST is rejected once a different
                    // multi-domain is set.
                    if (!TextUtils.isEmpty(Utils.getMultiDomain())) {
                        hosturl = Utils.getMultiDomain();//多点登录的地址
                    }
                    if (host == null || !host.equals(hosturl)) {
                        userName = "";
                        passWord = "";
                    } else {

                        userName = recentAccount.get("fjdsaikgj");
                        passWord = recentAccount.get("hgjaognm");
                        // A decryption failure blanks the password, so the stored encrypted value
                        // is never passed on, and autoLogin then stays 0.
                        try {
                            if (StringUtil.isNotEmpty(passWord))
                                passWord = AppEncrptyUtils.getDecrypty(passWord);
                        } catch (Exception e) {
                            e.printStackTrace();
                            passWord = "";
                        }
                        // autoLogin becomes 1 only when a decrypted password is non-empty and the
                        // service allows auto login.
                        if (StringUtil.isNotEmpty(passWord))
                            //服务登录可选 -- 自动登录
                            if (dataService.isH5LoginAutoLogin(activity))
                                autoLogin = 1;
                            else
                                autoLogin = 0;
                    }

                    // 没有匹配的最近账号时，使用本地保存的账号密码
                    if (StringUtil.isEmpty(userName) && StringUtil.isEmpty(passWord)) {
                        String account = SharedPreferencesUtil.getAccount(activity);
                        String psd = SharedPreferencesUtil.getPsd(activity);
                        AppLog.i("CommandGetLastLoginInfo", "etUserName:" + account);
                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd)) {
                            userName = account;
                            passWord = psd;
                        }
                    }
                }
            }
            JSONObject infoData = AppJsonUtils.getSuccessObject();
            infoData.put("username", userName);
            infoData.put("password", passWord);
            // The language id is read through the application context rather than the activity, so
            // it is sent even when no credentials are.
            String langType = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
            infoData.put("langid", langType);
            infoData.put("autoLogin", autoLogin);

            //如果只是传递相对应的scheme信息
            AppLog.i("schemeTest", "mTempSchemeData:" + Constants.mTempSchemeData);
            // Constants.mTempSchemeData is shared static state; it is only read here and is not
            // cleared, so later calls see the same scheme data.
            if (!TextUtils.isEmpty(Constants.mTempSchemeData)) {
                Map<String, String> schemeData = Utils.getSchemeData(Constants.mTempSchemeData);
                String account = schemeData.get("account");
                String app_key = schemeData.get("app_key");
                String app_security = schemeData.get("app_security");
                String server = schemeData.get("server");
                // Key login needs all four values to be non-empty; missing any one leaves the
                // reply unchanged.
                if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(account) &&
                        !TextUtils.isEmpty(app_key) && !TextUtils.isEmpty(app_security)) {
                    JSONObject sData = new JSONObject();
                    sData.put("account", account);
                    sData.put("app_key", app_key);
                    sData.put("app_security", app_security);
                    sData.put("server", server);
                    infoData.put("keyInfo", sData);
                    infoData.put("loginType", "key");
                    infoData.put("username", "");
                    infoData.put("password", "");
                }


                String loginid = schemeData.get("loginid");
                String timestamp = schemeData.get("timestamp");
                String loginTokenFromThird = schemeData.get("loginTokenFromThird");
                String server1 = schemeData.get("server");
                // The token check runs after the key check, so when both sets are complete,
                // loginType ends as "token" while keyInfo stays in the reply.
                if (!TextUtils.isEmpty(server1) && !TextUtils.isEmpty(loginid) &&
                        !TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(loginTokenFromThird)) {
                    JSONObject sData = new JSONObject();
                    sData.put("loginid", loginid);
                    sData.put("timestamp", timestamp);
                    sData.put("server", server1);
                    sData.put("loginTokenFromThird", loginTokenFromThird);
                    infoData.put("loginType", "token");
                    infoData.put("username", "");
                    infoData.put("password", "");
                    infoData.put("tokenInfo", sData);
                }
            }

            // The reply is sent as a JSON string through the bridge callback exactly once on this
            // path.
            function.onCallBack(infoData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getLastLoginInfo";
    }
}
