/*
 * Gives an AutoDispose converter tied to a LifecycleOwner, so a subscription passed through it is
 * disposed at the opposite lifecycle event (for example, onCreate pairs with onDestroy).
 */
package com.zalmevel.app.util.rx;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 订阅随页面的生命周期结束
 */
public class RxLifecycleUtils {

    public static <T> AutoDisposeConverter<T> autoBindLifecycle(LifecycleOwner lifecycleOwner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }
}
