// Stand-in for the Qunar IM SDK's PushServiceUtils: its push service is not rebuilt.
package com.qunar.im.ui.services;

import android.content.Context;
import android.util.Log;

public class PushServiceUtils {
    public static void startAMDService(Context context) {
        Log.i("PushServiceUtils", "no push service on this host");
    }
}
