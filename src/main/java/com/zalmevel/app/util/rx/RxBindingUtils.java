/*
 * Wraps a click handler so that any click within one second of the last accepted click is dropped,
 * timed by elapsedRealtime; errors thrown by the handler are printed, not rethrown.
 */
package com.zalmevel.app.util.rx;

import android.os.SystemClock;
import android.view.View;

import io.reactivex.functions.Consumer;

/**
 * 点击防抖：一秒内只响应第一次点击
 */
public class RxBindingUtils {
    private static final long WINDOW_MS = 1000;

    public static void setViewClicks(View view, final Consumer<Object> consumer) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starting at -1000 lets the first click through even just after boot, when
            // elapsedRealtime is still small.
            private long mLast = -WINDOW_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - mLast < WINDOW_MS) {
                    return;
                }
                mLast = now;
                try {
                    consumer.accept(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
