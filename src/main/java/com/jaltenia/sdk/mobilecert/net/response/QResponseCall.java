/*
 * Moves the result of a network call onto the main thread. doSuccess and doFail may run on any
 * thread; each posts a Message to a main-looper Handler, which passes it to the callback given at
 * construction. A what of 0 carries the body, and 1 carries the error code in arg1 and the
 * exception in obj.
 */
package com.jaltenia.sdk.mobilecert.net.response;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.util.QLog;

public class QResponseCall {

    Handler mHandler;

    @SuppressLint("HandlerLeak")
    public QResponseCall(Context context, QHttpCallback<?> listener) {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The body is cast to String here, so doSuccess must be given a String or the
                    // cast fails on the main thread.
                    listener.convertData((String) msg.obj);
                } else if (msg.what == 1) {
                    listener.onError(msg.arg1, (Exception) msg.obj);
                }
            }
        };
    }

    public void doSuccess(Object body) {
        Message msg = Message.obtain();
        msg.obj = body;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    public void doFail(int errCode, Exception e) {
        QLog.e("doFail", "errCode : " + errCode + "  E : " + e.getMessage());
        Message msg = Message.obtain();
        msg.obj = e;
        msg.arg1 = errCode;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
}
