/*
 * Single transformer that subscribes on the io scheduler and delivers the result or error on the
 * Android main thread.
 */
package com.zalmevel.app.util.rx;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台执行，主线程收结果
 */
public class RxThreadUtils {

    public static <T> SingleTransformer<T, T> singleToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
