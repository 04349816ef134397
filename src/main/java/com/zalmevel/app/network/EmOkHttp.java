/*
 * Builds POST requests with a JSON body on one shared OkHttpClient. It runs them either
 * synchronously with execute() or asynchronously with enqueue(), whose callbacks are posted to the
 * main thread. Both paths use parse(), which throws NetException for non-2xx statuses and for
 * bodies that are not a JSON object. A url starting with "/" is resolved against the cached host.
 * Each request carries the cached loginkey header and an increasing id, which enqueue passes back
 * with the response.
 */
package com.zalmevel.app.network;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp）。以 "/" 开头的相对地址拼在当前服务器（缓存的 "host"）后面
 */
public class EmOkHttp {
    /**
     * UTF-8 JSON content type, used for every request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared so all requests reuse one connection pool; 15 seconds to connect and 30 seconds to
     * read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Request id counter; incrementAndGet makes ids unique and increasing from 1 across threads.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    /**
     * POST 一段 JSON
     */
    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    public static class PostJsonBuilder {
        private String url;
        /**
         * Default body when content() is not called: an empty JSON object.
         */
        private String content = "{}";

        public PostJsonBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostJsonBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            // url must be set first, or startsWith throws NullPointerException. For example, a
            // cached host H and path /api/x give H/api/x; an absolute url is used unchanged, and
            // with no cached host the default host is used.
            String fullUrl = url.startsWith("/") ? AppCacheUtils.get(CacheType.DEFAULT, "host", Utils.getDefaultHost()) + url : url;
            // 登录后带上会话（JsapiLogin 保存的 loginkey）
            Request request = new Request.Builder().url(fullUrl).post(RequestBody.create(JSON, content))
                    .header("loginkey", AppCacheUtils.get(CacheType.DEFAULT, "loginkey", "")).build();
            // The id is drawn at build time, so ids follow build order, not send order.
            return new RequestCall(CLIENT.newCall(request), IDS.incrementAndGet());
        }
    }

    public static class RequestCall {
        private final Call call;
        private final int id;

        RequestCall(Call call, int id) {
            this.call = call;
            this.id = id;
        }

        /**
         * 同步执行，不能在主线程调用
         */
        public JSONObject execute() throws NetException {
            // try-with-resources closes the response after parse has read the body.
            try (Response response = call.execute()) {
                return parse(response);
            } catch (IOException e) {
                // Transport failures and errors while reading the body arrive here as IOException;
                // HTTP and JSON errors come from parse as NetException.
                throw new NetException("网络连接失败：" + e.getMessage());
            }
        }

        /**
         * Returns at once; the outcome is later delivered on the main thread through onResponse or
         * onError.
         */
        public void enqueue(JSONCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(new NetException("网络连接失败：" + e.getMessage())));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closes the response after parsing, even when parse throws.
                    try (Response r = response) {
                        JSONObject json = parse(r);
                        // The call's id is passed back so the caller can match the response to its
                        // request.
                        main.post(() -> callback.onResponse(json, id));
                    } catch (NetException e) {
                        main.post(() -> callback.onError(e));
                    } catch (IOException e) {
                        main.post(() -> callback.onError(new NetException("网络连接失败：" + e.getMessage())));
                    }
                }
            });
        }
    }

    private static JSONObject parse(Response response) throws IOException, NetException {
        // The body is read before the status check, and a missing body reads as an empty string,
        // which then fails JSON parsing.
        String body = response.body() == null ? "" : response.body().string();
        // Any status outside 200–299 fails, with the status code in the message.
        if (!response.isSuccessful()) {
            throw new NetException("请求失败（" + response.code() + "）");
        }
        try {
            // The body must be a JSON object; an array or an empty body throws and is reported as
            // a format error.
            return new JSONObject(body);
        } catch (Exception e) {
            throw new NetException("返回数据格式错误");
        }
    }
}
