/*
 * Stand-in for the gateway VPN SDK (com.garsadex.sdk) that VPNFactory wraps as VPNApi. It opens no
 * tunnel: login() posts the account to the gateway at vpnAddr (POST {vpnAddr}/gateway/login,
 * {"user","pwd"}; the e-mobile stand-in server answers it) and reports the gateway's answer on
 * the main thread: success with its "ssoRet", or failure with its message, which it also toasts.
 */
package com.garsadex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class VpnClient {
    private static final VpnClient INSTANCE = new VpnClient();
    private Context context;

    public interface LoginListener {
        void onLoginSuccess(String ssoRet);

        void onLoginFailed(String message);
    }

    public static VpnClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void login(String vpnAddr, String user, String pwd, LoginListener listener) {
        new Thread(() -> {
            JSONObject answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(vpnAddr + "/gateway/login").openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("user", user).put("pwd", pwd).toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                answer = new JSONObject();
            }
            JSONObject result = answer;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result.optInt("code") == 200) {
                    listener.onLoginSuccess(result.optString("ssoRet"));
                } else {
                    String message = result.optString("msg", "VPN 连接失败");
                    if (context != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    listener.onLoginFailed(message);
                }
            });
        }).start();
    }
}
