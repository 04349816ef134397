/*
 * Info-level logging through android.util.Log; a null message is logged as the text "null".
 */
package com.zalmevel.app.util.log;

import android.util.Log;

/**
 * 日志
 */
public class AppLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
