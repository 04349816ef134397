// Stand-in for Alipay mPaaS's UpdateUtils: hands a downloaded package to the system installer through
// the app's FileProvider (<package>.fileprovider).
package com.alipay.mobile.android.security.upgrade.util;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class UpdateUtils {
    public static void installApk(String path) {
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        app.startActivity(intent);
    }
}
