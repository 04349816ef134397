/*
 * Asks the private host two things over GET with a short timeout: whether its version meets a
 * given minimum, and which environment and mobile certificate page to use. allowVersionInfo
 * reports true only when the server's dotted version is at or above the three numbers passed in,
 * and false on any error. requestPrivMobileCertEnv first resets the current environment to com and
 * clears the stored url, then fills both from the reply. The environment it leaves in
 * GWGloableEnvUtil is what QMobileCertDB.loadAll then filters rows against.
 */
package com.jaltenia.sdk.mobilecert.net;

import android.content.Context;
import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.PrivCommonResult;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.QLog;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

/**
 * 版本环境
 */
public class QCertEnvNet {


    /**
     * @param allowVeriosn 当前支持的最大版本
     * @param todo         是否存在更新
     */
    public static void allowVersionInfo(final int[] allowVeriosn, DoNext<Boolean> todo) {
        QHttpHelper.Builder.getInstance(null)
                .url(QYSMobileCertManager.getPrivHost() + CommonPath.VERSION_INFO)
                .setTimeout(5)
                .executeGet(new QHttpCallback<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        if (result.code == HttpCode.SUCCESS) {
                            // Any parse problem lands in the catch and falls through to false: a
                            // null result, fewer than three parts, a non-numeric part, or an
                            // allowed array shorter than three.
                            try {
                                // 1.0.0
                                String[] versions = result.result.split("\\.");
                                int main = Integer.parseInt(versions[0]);
                                int second = Integer.parseInt(versions[1]);
                                int last = Integer.parseInt(versions[2]);
                                // Compares the major, then the minor, then the patch number.
                                // Example: server 1.2.3 with allowed {1,2,0} passes the third
                                // check because 3 >= 0; with {1,3,0} no check passes and false is
                                // reported.
                                if (main > allowVeriosn[0]) {
                                    if (todo != null) todo.todo(true);
                                    return;
                                }
                                if (main == allowVeriosn[0] && second > allowVeriosn[1]) {
                                    if (todo != null) todo.todo(true);
                                    return;
                                }
                                if (main == allowVeriosn[0] && second == allowVeriosn[1] && last >= allowVeriosn[2]) {
                                    if (todo != null) todo.todo(true);
                                    return;
                                }
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                        // Reached for a non-success code, or when the server version is below the
                        // allowed one.
                        if (todo != null) todo.todo(false);
                    }

                    @Override
                    public void onError(int httpCode, Exception e) {
                        if (todo != null) todo.todo(false);
                    }
                });
    }

    public static void requestPrivMobileCertEnv(Context context, boolean isRelease, DoNext<Integer> todo) {

        // 默认com站点
        GWGloableEnvUtil.setCurrentEnv(GWGloableEnvUtil.GWHostEnum.com);
        // The reset happens before the request, so a failed or empty reply leaves com and an empty
        // url in both memory and preferences.
        QPrefUtil.putPrivMobileCertEnv(context, GWGloableEnvUtil.GWHostEnum.com.name());
        QPrefUtil.putPrivMobileCertEnvUrl(context, "");
        // A release build inserts api/ between the host and the path.
        QHttpHelper.Builder.getInstance(null)
                .url(QYSMobileCertManager.getPrivHost() + (isRelease ? "api/" : "") + CommonPath.MOBILE_SEAL_ENV)
                .setTimeout(5)
                .executeGet(new QHttpCallback<BaseResponse<PrivCommonResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<PrivCommonResult> result) {
                        //默认com站点
                        if (result.result == null) {
                            // A null result keeps the com defaults and still reports 0.
                            if (todo != null) todo.todo(0);
                            return;
                        }
                        //设置移动证书Url
                        if (!TextUtils.isEmpty(result.result.mobileCertUrl)) {
                            //设置App回退方式
                            QPrefUtil.putPrivMobileCertEnvUrl(context, (result.result.mobileCertUrl + "&returnapp=YES"));
                            QLog.e("JC", "mobileCertUrl：" + result.result.mobileCertUrl);
                        } else {
                            QPrefUtil.putPrivMobileCertEnvUrl(context, "");
                        }
                        // 设置私有化Host
                        if (!TextUtils.isEmpty(result.result.url)) {
                            String inMobileCertUrl = result.result.url;
                            // Adding the trailing slash lets a reply with or without one match the
                            // fixed hosts below; a url that matches none of them leaves the
                            // environment at com.
                            if (!inMobileCertUrl.endsWith("/")) {
                                inMobileCertUrl += "/";
                            }
                            // Each match sets the environment both in GWGloableEnvUtil and in
                            // preferences.
                            if ("http://gw-net.example/".equals(inMobileCertUrl)) {
                                GWGloableEnvUtil.setCurrentEnv(GWGloableEnvUtil.GWHostEnum.net);
                                QPrefUtil.putPrivMobileCertEnv(context, GWGloableEnvUtil.GWHostEnum.net.name());
                            }
                            if ("https://gw-me.example/".equals(inMobileCertUrl)) {
                                GWGloableEnvUtil.setCurrentEnv(GWGloableEnvUtil.GWHostEnum.me);
                                QPrefUtil.putPrivMobileCertEnv(context, GWGloableEnvUtil.GWHostEnum.me.name());
                            }
                            if ("https://gw-cn.example/".equals(inMobileCertUrl)) {
                                GWGloableEnvUtil.setCurrentEnv(GWGloableEnvUtil.GWHostEnum.cn);
                                QPrefUtil.putPrivMobileCertEnv(context, GWGloableEnvUtil.GWHostEnum.cn.name());
                            }
                        }
                        // Reported once the url and the environment are stored.
                        if (todo != null) todo.todo(0);
                    }

                    @Override
                    public void onError(int httpCode, Exception e) {
                        // On failure the url is cleared again and the HTTP code is passed on
                        // instead of 0.
                        QPrefUtil.putPrivMobileCertEnvUrl(context, "");
                        if (todo != null) todo.todo(httpCode);
                    }
                });
    }
}
