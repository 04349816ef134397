/*
 * Finishes a successful login on the app side. It splits the server's result into cache entries
 * (session, tenant, user and last account) plus a language preference, closes the progress dialog,
 * reports success to the web caller, and restarts the app at its launcher activity in a new task.
 * LoginClient later reads tenantid and userid back as the current cid and uid, and
 * GetBusinessKitService returns the three last-account entries.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 完成登录：保存会话、最近登录的账号和语言，关闭加载框，回调结果，进入应用首页
 */
public class JsapiLogin {
    private final ProgressDialogManager mProgressDialogManager;

    /**
     * @param progressDialogManager 登录过程中打开的加载框，可为 null
     */
    public JsapiLogin(ProgressDialogManager progressDialogManager) {
        mProgressDialogManager = progressDialogManager;
    }

    /**
     * @param data 服务端的登录结果：loginkey、tenantid、langid、userid、employeeid、username、password
     */
    public void execute(JSONObject data, CallBackFunction function) {
        // Uses the application context so the method works without an activity; starting an
        // activity from this context is why NEW_TASK is added below.
        Context context = AppApplication.getInstance();
        for (String key : new String[]{"loginkey", "tenantid", "userid"}) {
            // optString gives "" for a missing key, so an absent field overwrites the previous
            // value with an empty string instead of keeping it.
            AppCacheUtils.put(CacheType.DEFAULT, key, data.optString(key), null);
        }
        // 最近登录的账号：服务器、用户名、加密后的密码
        AppCacheUtils.put(CacheType.DEFAULT, "ngidasgh", AppCacheUtils.get(CacheType.DEFAULT, "host", Utils.getDefaultHost()), null);
        AppCacheUtils.put(CacheType.DEFAULT, "fjdsaikgj", data.optString("username"), null);
        // Only the output of AppEncrptyUtils.setEncrpty is stored, never the plain value.
        AppCacheUtils.put(CacheType.DEFAULT, "hgjaognm", AppEncrptyUtils.setEncrpty(data.optString("password")), null);
        SharedPreferencesUtil.putString(context, "languageID", data.optString("langid"));

        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissProgressDialog();
        }
        // The result is delivered before the task is cleared below.
        function.onCallBack(AppJsonUtils.getSuccessObject().toString());

        // 首页是应用的启动页
        Intent home = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (home != null) {
            // NEW_TASK together with CLEAR_TASK finishes every activity in the target task before
            // the launcher activity starts. When getLaunchIntentForPackage returns null, nothing
            // is started.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(home);
        }
    }
}
