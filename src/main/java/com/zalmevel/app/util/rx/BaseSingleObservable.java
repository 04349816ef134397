/*
 * Adapts SingleObserver to two abstract methods, onSuccessful and onFail. It ignores the
 * Disposable given to onSubscribe, so subscribers cannot cancel through it.
 */
package com.zalmevel.app.util.rx;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Single 的结果：成功 onSuccessful，失败 onFail
 */
public abstract class BaseSingleObservable<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
        onSuccessful(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    public abstract void onSuccessful(T data);

    public abstract void onFail(Throwable e);
}
