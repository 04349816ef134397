/*
 * Shows short or long toasts from any thread: directly on the main thread, otherwise posted to the
 * main looper.
 */
package com.zalmevel.app.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalmevel.app.util.UtilContext;

/**
 * Toast 提示，可在任意线程调用
 */
public class AppToast {

    public static void toastShort(String msg) {
        // Uses the Application from UtilContext, so UtilContext.init must have run first.
        show(UtilContext.getApp(), msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        show(UtilContext.getApp(), msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            // Toast.makeText needs a Looper on the calling thread, so calls from other threads are
            // posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, duration).show());
        }
    }
}
