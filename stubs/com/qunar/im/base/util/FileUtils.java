// Stand-in for the Qunar IM SDK's FileUtils: the app's external files folder, else its internal one.
package com.qunar.im.base.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
