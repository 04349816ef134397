/*
 * Schedules callbacks on the main looper. Each start cancels the previous task, so one instance
 * runs at most one timer at a time.
 */
package com.jaltenia.sdk.mobilecert.util;

import android.os.Handler;
import android.os.Looper;

import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;

/**
 * 主线程定时器，单位为秒；回调参数为第几次触发（从 0 开始）
 */
public class QTimerUtil {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public void timerInterval(long initialDelay, long period, DoNext<Long> next) {
        cancle();
        // Held in an array so the anonymous Runnable can increment the captured counter.
        long[] count = {0};
        task = new Runnable() {
            @Override
            public void run() {
                // The task is reposted before next runs, so next may call cancle() to stop the
                // series.
                handler.postDelayed(this, period * 1000);
                next.todo(count[0]++);
            }
        };
        handler.postDelayed(task, initialDelay * 1000);
    }

    public void timer(long delay, DoNext<Long> next) {
        cancle();
        task = () -> next.todo(0L);
        handler.postDelayed(task, delay * 1000);
    }

    public void cancle() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
