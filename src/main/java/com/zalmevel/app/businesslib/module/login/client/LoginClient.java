/*
 * Reads the logged-in tenant id and user id from the cache keys JsapiLogin writes; both return ""
 * before any login.
 */
package com.zalmevel.app.businesslib.module.login.client;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

/**
 * 当前登录的用户（JsapiLogin 保存）：IM 中公司 cid 是租户，uid 是人员 id
 */
public class LoginClient {

    public static String getLoginCid() {
        return AppCacheUtils.get(CacheType.DEFAULT, "tenantid", "");
    }

    public static String getLoginUid() {
        return AppCacheUtils.get(CacheType.DEFAULT, "userid", "");
    }
}
