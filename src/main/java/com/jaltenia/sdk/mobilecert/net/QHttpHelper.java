/*
 * Sends HTTP GET and POST requests on a background thread pool and reports each result to a
 * callback. Callers configure a Builder (url or path, params or JSON, timeout) and call one
 * execute method, which sets the HTTP method and hands the builder to realRequestNet. That method
 * opens a connection through createUrlConnection, which builds the URL with createUrl and adds
 * headers and an HMAC-signed nonce with setHeader. It then writes the body from createPostData
 * when there is one and reads the reply. A 200 reply whose JSON "code" equals HttpCode.SUCCESS
 * goes to doSuccess, and other outcomes go through doFail; the Context passed to callbacks is one
 * static field, replaced by every Builder.getInstance call.
 */
package com.jaltenia.sdk.mobilecert.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.response.QResponseCall;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.QLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class QHttpHelper {
    private static final String TAG = QHttpHelper.class.getSimpleName();
    private static final int CONNECT_TIME_OUT = 30 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;
    /**
     * A cached pool starts a new thread only when no idle one exists, so concurrent requests run
     * in parallel and the callback is invoked on a pool thread.
     */
    static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Runs the whole request asynchronously and returns at once. Failures reach the callback as
     * (code, exception): the JSON "code" or -1 for a rejected body, the HTTP status for a non-200
     * reply, and -1 for I/O or JSON parse errors.
     */
    private static void realRequestNet(Builder builder, QHttpCallback callback) {
        threadPool.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = createUrlConnection(builder);
                // A body is written only for POST with params, or with JSON set for executePostJson.
                // Otherwise the POST is sent with no body.
                if (builder.isMethodPost && (builder.params != null || builder.postJson && builder.jsonString != null)) {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    String data = createPostData(builder);
                    // The length is counted in UTF-8 bytes to match the writer's charset; a
                    // character count would be too short for multibyte text, e.g. "é" is 1 char
                    // but 2 bytes.
                    conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes(StandardCharsets.UTF_8).length));
                    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8));
                    out.write(data);
                    out.flush();
                    out.close();
                }

                // After getOutputStream the connection is already open, so this call has no
                // effect; for requests without a body it is what actually opens the connection.
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //获取输入流
                    InputStream inputStream = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so a multi-line reply is joined into
                        // one string without newlines before it is parsed as JSON.
                        sb.append(line);
                    }
                    reader.close();
                    inputStream.close();
                    String body = sb.toString();
                    try {
                        QLog.i(TAG, "response data : " + body);
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == HttpCode.SUCCESS) {
                            new QResponseCall(Builder.context, callback).doSuccess(body);
                        } else {
                            // A reply without "code" is reported as -1, and a missing "message"
                            // gives an exception with an empty message.
                            int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                            String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            new QResponseCall(Builder.context, callback).doFail(code, new Exception(msg));
                        }
                    } catch (JSONException e) {
                        new QResponseCall(Builder.context, callback).doFail(-1, e);
                    }
                } else if (callback != null) {
                    // Here the HTTP status, e.g. 404 or 500, becomes the failure code; with a null
                    // callback a non-200 reply is silently dropped.
                    new QResponseCall(Builder.context, callback).doFail(conn.getResponseCode(), new NetworkErrorException("网络失败"));
                }
            } catch (IOException e) {
                if (callback != null) {
                    new QResponseCall(Builder.context, callback).doFail(-1, e);
                }
            } finally {
                if (conn != null) {
                    // Runs on success and on any failure so the underlying socket is released.
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * All request properties must be set here, before the first write or connect, since
     * HttpURLConnection rejects header changes once connected.
     */
    private static HttpURLConnection createUrlConnection(Builder builder) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(createUrl(builder)).openConnection();
        setHeader(conn, builder);
        if (conn instanceof HttpsURLConnection) {
            QHttpsUtil.SSLParams sslParams = QHttpsUtil.getSslSocketFactory();
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslParams.sSLSocketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        conn.setRequestMethod(builder.isMethodPost ? "POST" : "GET");

        // The connect timeout comes from the builder (default 30 s), while the read timeout is
        // always 30 s regardless of setTimeout.
        conn.setConnectTimeout(builder.connectTimeout);
        conn.setReadTimeout(READ_TIME_OUT);

        conn.setUseCaches(false);

        return conn;
    }

    private static String createUrl(Builder builder) {
        String url = builder.url;
        if (!builder.isMethodPost && builder.params != null) {
            StringBuilder stringBuilder = new StringBuilder(url);
            if (url.contains("?")) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            for (Map.Entry<String, Object> entry : builder.params.entrySet()) {
                stringBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()))).append("&");
            }

            // Removes the trailing "&". Values are URL-encoded as in the form body; keys are
            // appended as given.
            url = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
        }

        QLog.i(TAG, "request URL : " + url);
        return url;
    }

    /**
     * Chooses the body: the raw JSON string if set, else the params serialized as a JSON object,
     * else a form string. The form branch assumes params is non-empty, which realRequestNet
     * guarantees because params is only created when a pair is added.
     */
    private static String createPostData(Builder builder) {
        String s = "";
        if (builder.postJson) {
            if (builder.jsonString != null) {
                s = builder.jsonString;
            } else {
                JSONObject jsonObject = new JSONObject(builder.params);
                s = jsonObject.toString();
            }
        } else {
            for (Map.Entry<String, Object> entry : builder.params.entrySet()) {
                s += String.format("%s=%s&", URLEncoder.encode(entry.getKey()), URLEncoder.encode(String.valueOf(entry.getValue())));
            }
            // Strips the trailing "&"; e.g. {a=1, b="x y"} yields "a=1&b=x+y". HashMap gives no
            // fixed pair order.
            s = s.substring(0, s.length() - 1);
        }
        QLog.e(TAG, "request data : " + s);
        return s;
    }

    public class Param {
        public static final String REQUEST_HEAD_XQID = "X-QID";
        public static final String REQUEST_HEAD_CLIENT = "X-Client";
        public static final String REQUEST_HEAD_ANDROID = "android";
        public static final String REQUEST_HEAD_REQUEST_WITH = "X-Requested-With";
        public static final String XML_HTTP_REQUEST = "XMLHttpRequest";
        public static final String REQUEST_HEAD_VERSION = "X-Version";
        public static final String REQUEST_HEAD_LANGUAGE = "X-Language";
    }

    /**
     * Content-Type follows the builder: JSON only for executePostJson, the form type for GET and
     * plain POST.
     */
    public static HttpURLConnection setHeader(HttpURLConnection urlConnection, Builder builder) {
        urlConnection.setRequestProperty(Param.REQUEST_HEAD_CLIENT, Param.REQUEST_HEAD_ANDROID);
        urlConnection.setRequestProperty(Param.REQUEST_HEAD_VERSION, "4.2.5");
        urlConnection.setRequestProperty(Param.REQUEST_HEAD_LANGUAGE, "zh");
        urlConnection.setRequestProperty(Param.REQUEST_HEAD_REQUEST_WITH, Param.XML_HTTP_REQUEST);
        if (builder.isMethodPost && builder.postJson) {
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8;");
        } else {
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }


        // If signing throws, none of the three x-qys headers are set because sign runs before
        // them, and the request still goes out.
        try {
            // 生成nonce
            String nonce = UUID.randomUUID().toString()
                    .replaceAll("-", "").toLowerCase();
            //使用hmac-sha256生成签名
            String sign = sign(GWGloableEnvUtil.getGWEnv().appSecret, nonce);

            // The server can verify the request by recomputing HMAC-SHA256 over the sent nonce
            // with the secret matching this app key; a fresh 32-character lowercase hex nonce is
            // made for every request.
            urlConnection.setRequestProperty("x-qys-app-key", GWGloableEnvUtil.getGWEnv().appkey);
            urlConnection.setRequestProperty("x-qys-app-nonce", nonce);
            urlConnection.setRequestProperty("x-qys-app-sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlConnection;
    }

    /**
     * 使用hmac sha256 生成签名
     */
    private static String sign(String appSecret, String s) throws Exception {
        // The secret's UTF-8 bytes are the key and the nonce is the message; the 32-byte digest is
        // returned as 64 lowercase hex characters.
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] res = sha256_HMAC.doFinal(s.getBytes("UTF-8"));
        return byte2Hex(res);
    }

    private static String byte2Hex(byte[] b) {
        Formatter formatter = new Formatter();
        // Formatter treats a negative byte as unsigned for %x, so (byte) -1 prints "ff" rather
        // than "ffffffff"; each byte always yields exactly two characters.
        for (byte c : b) formatter.format("%02x", c);
        String hex = formatter.toString();
        formatter.close();
        return hex;
    }

    /**
     * Fluent request description; isMethodPost and postJson are set only by the execute methods,
     * and postJson stays true on a builder once executePostJson has run.
     */
    public static class Builder {
        private boolean isMethodPost;
        private String url;
        private Map<String, Object> params;
        private static Context context;
        private int connectTimeout = CONNECT_TIME_OUT;
        private String jsonString;
        private boolean postJson;

        public static Builder getInstance(Context context) {
            // Every call overwrites the shared static context, so callbacks of requests still
            // running receive the most recent caller's Context.
            Builder.context = context;
            return new Builder();
        }

        private Builder() {
        }

        public Builder setTimeout(int timeout) {
            // Takes seconds and stores milliseconds, e.g. 15 becomes 15000; no check guards
            // against zero (infinite wait) or negative values.
            connectTimeout = timeout * 1000;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder path(String path) {
            // Joins the environment host and the path as plain strings, so the slash between them
            // must come from one of the two.
            this.url = GWGloableEnvUtil.getGWEnv().host + path;
            return this;
        }

        public Builder withParams(String key, Object value) {
            if (params == null) {
                params = new HashMap<>();
            }
            // A repeated key replaces the earlier value.
            params.put(key, value);
            return this;
        }

        /**
         * The JSON string is sent only by executePostJson; plain executePost ignores it and sends
         * no body unless params were added.
         */
        public Builder withJson(String json) {
            this.jsonString = json;
            return this;
        }

        public <T> void executeGet(QHttpCallback<T> callback) {
            this.isMethodPost = false;
            realRequestNet(this, callback);
        }

        public <T> void executePost(QHttpCallback<T> callback) {
            this.isMethodPost = true;
            realRequestNet(this, callback);
        }

        public <T> void executePostJson(QHttpCallback<T> callback) {
            this.isMethodPost = true;
            this.postJson = true;
            realRequestNet(this, callback);
        }

    }
}
