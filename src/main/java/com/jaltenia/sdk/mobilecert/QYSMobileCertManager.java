/*
 * Static entry point of the SDK. initSDK runs first: it sets up the database, resets the stored
 * password-input time to 0, and saves the app name and host that getPrivHost and getAppName later
 * return. With a non-empty host, it adds a trailing slash if needed, passes allowVeriosn to
 * QCertEnvNet.allowVersionInfo, feeds that result to requestPrivMobileCertEnv, and reports the
 * outcome to the first callback. The QR-code and list-page methods forward to QYSQrCodeHelp.
 */
package com.jaltenia.sdk.mobilecert;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QCertEnvNet;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

public class QYSMobileCertManager {
    private static String privHost;
    private static String sAppName;
    /**
     * Passed as is to QCertEnvNet.allowVersionInfo on each initSDK call with a non-empty host.
     */
    static int[] allowVeriosn = {4, 3, 3};

    public static void initSDK(Context context, String privHost, String sAppName, DoNext<String>... nexts) {
        QMobileCertDB.getInstance().init(context);
        QPrefUtil.putCertPwdInputTime(context, 0L);
        QYSMobileCertManager.sAppName = sAppName;
        // A null or empty host skips every network call and reports failure at once; privHost
        // keeps its earlier value, or null if none was ever set.
        if (privHost != null && !"".equals(privHost)) {
            QYSMobileCertManager.privHost = privHost;
            // For example "host" becomes "host/", while "host/" is kept unchanged.
            if (!privHost.endsWith("/")) {
                QYSMobileCertManager.privHost = QYSMobileCertManager.privHost + "/";
            }
            QCertEnvNet.allowVersionInfo(allowVeriosn,
                    versionAllowed -> QCertEnvNet.requestPrivMobileCertEnv(context, versionAllowed, code -> {
                // Only nexts[0] hears the result: code 0 selects the success message, and any
                // other code is appended to the failure message; with no callbacks the result is
                // dropped.
                if (nexts != null && nexts.length > 0) {
                    nexts[0].todo(code.intValue() == 0 ? "SDK \u521d\u59cb\u5316\u6210\u529f!"
                            : "SDK \u521d\u59cb\u5316\u5931\u8d25\uff0c\u540e\u7aef\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\uff0cerrorCode : "
                            + code);
                }
            }));
        } else if (nexts != null && nexts.length > 0) {
            nexts[0].todo("SDK \u521d\u59cb\u5316\u5931\u8d25\uff0c\u73af\u5883\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }
    }

    public static void goQYSMobileCertListPage(AppCompatActivity activity) {
        QYSQrCodeHelp.jumpToCertManagerActivity(activity, activity.getSupportFragmentManager());
    }

    public static boolean processQRCode(String content, AppCompatActivity activity) {
        return QYSQrCodeHelp.prossQRCode(content, activity);
    }

    public static String getPrivHost() {
        return privHost;
    }

    public static String getAppName() {
        return sAppName;
    }
}
