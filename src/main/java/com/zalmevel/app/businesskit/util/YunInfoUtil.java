/*
 * Fetches a server's login configuration on a helper thread, blocking the caller until it arrives
 * or times out, then parses it into YunInfo. A good response is cached per host, and that cached
 * copy is the fallback.
 */
package com.zalmevel.app.businesskit.util;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.model.YunInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 服务器的云配置
 */
public class YunInfoUtil {

    /**
     * 向该服务器取登录配置，取不到时用上次缓存的；都没有时是空配置，不返回 null
     */
    public static YunInfo getYunInfo(String host) {
        String json = null;
        // 网络请求不能在主线程执行，这里在子线程取，等待结果
        FutureTask<JSONObject> task = new FutureTask<>(() ->
                EmOkHttp.postJson().url(host + NewAPIConst.basePackageAPI).content("{}").build().execute());
        // Each call starts a new thread; the calling thread blocks in task.get below.
        new Thread(task).start();
        try {
            // Waits up to 15 seconds. A timeout, interruption, network error or null response all
            // end in the catch. The task is not cancelled on timeout.
            JSONObject response = task.get(15, TimeUnit.SECONDS);
            JSONObject data = response.optJSONObject("data");
            if (response.optInt("code") == 200 && data != null) {
                json = data.toString();
                AppCacheUtils.put(CacheType.DEFAULT, "yunInfo" + host, json, null);
            }
        } catch (Exception e) {
            AppLog.i("YunInfoUtil", e.toString());
        }
        if (json == null) {
            // The "{}" default makes Gson produce a YunInfo whose fields are all null.
            json = AppCacheUtils.get(CacheType.DEFAULT, "yunInfo" + host, "{}");
        }
        return new Gson().fromJson(json, YunInfo.class);
    }
}
