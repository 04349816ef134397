/*
 * Tracks the most recently created or resumed Activity through lifecycle callbacks. It holds that
 * Activity through a weak reference, so the tracker does not keep a finished page in memory.
 */
package com.zalmevel.app.util.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前显示的页面（AppApplication 注册它的生命周期回调）
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final AppActivityManager INSTANCE = new AppActivityManager();
    private WeakReference<Activity> current;

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null before any Activity is recorded, after the tracked one is destroyed, or once
     * the weak reference has been cleared.
     */
    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed Activity is the tracked one; destroying
        // a background page leaves the current page in place.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
