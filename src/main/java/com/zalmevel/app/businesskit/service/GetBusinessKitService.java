/*
 * Answers queries from web-command code about the current activity and the last account, using
 * only intent extras, the cache and the location utility. Some methods return fixed values that
 * set this app's behavior for shared features.
 */
package com.zalmevel.app.businesskit.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.activity.LoginActivity;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.maplocation.location.LocationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务模块给网页命令的服务（登记在 META-INF/services 中）
 */
public class GetBusinessKitService implements IGetBusinessKitService {

    @Override
    public boolean isH5LoginActivity(Activity activity) {
        // True only for a WebViewActivity started with EXTRA_H5_LOGIN set to true; any other
        // activity gives false.
        return activity instanceof WebViewActivity && activity.getIntent().getBooleanExtra(WebViewActivity.EXTRA_H5_LOGIN, false);
    }

    @Override
    public boolean isFromAccountManage(Activity activity) {
        // False when the extra is absent; ServerActivity reads the same extra to decide whether to
        // reopen the login page.
        return activity.getIntent().getBooleanExtra(LoginActivity.IS_FROM_ACCOUNT_MANAGE, false);
    }

    @Override
    public Map<String, String> getRenctAccount(Activity activity) {
        // JsapiLogin 保存的最近登录账号
        Map<String, String> account = new HashMap<>();
        // The same keys JsapiLogin writes: server, username and encrypted password. Each value is
        // "" when nothing has been stored.
        for (String key : new String[]{"ngidasgh", "fjdsaikgj", "hgjaognm"}) {
            account.put(key, AppCacheUtils.get(CacheType.DEFAULT, key, ""));
        }
        return account;
    }

    /**
     * 打开登录页的一方决定是否自动登录（如退出登录后不自动登录）
     */
    @Override
    public boolean isH5LoginAutoLogin(Activity activity) {
        // False when the extra is absent.
        return activity.getIntent().getBooleanExtra(WebViewActivity.EXTRA_AUTO_LOGIN, false);
    }

    @Override
    public void formatLocationDataWithMock(JSONObject data, Context context) {
        try {
            // isMock becomes 1 when isMockLocation2 returns a non-empty string and 0 for null or
            // empty; any existing isMock value is replaced.
            data.put("isMock", TextUtils.isEmpty(LocationUtils.isMockLocation2(context)) ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本应用没有 E9 的群设置
     */
    @Override
    public boolean isChatInfoE9OperationOpen() {
        return false;
    }

    /**
     * 本应用的话题单独显示，不作为通知
     */
    @Override
    public boolean isTopicNotNotice() {
        return true;
    }
}
