/*
 * Builds the user card URL on the currently saved server and opens it in WebViewActivity.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

/**
 * 服务器上的 H5 应用页面，在网页容器中打开
 */
public class OfflineAppHelper {
    /**
     * 人员名片页
     */
    public static final String USER_CARD = "/mobile/em/userCard";

    public static void openCard(String cid, String uid, Activity activity) {
        // The cached host is normalized through Utils.getWebHost, the same way ServerActivity
        // normalizes it before saving.
        String host = Utils.getWebHost(AppCacheUtils.get(CacheType.DEFAULT, "host", Utils.getDefaultHost()));
        activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, host + USER_CARD + "?cid=" + Uri.encode(cid) + "&uid=" + Uri.encode(uid)));
    }
}
