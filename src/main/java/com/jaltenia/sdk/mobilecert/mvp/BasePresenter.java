/*
 * Holds a model and a view supplied through setMV; onResume and onDestroy are empty hooks for
 * subclasses to override.
 */
package com.jaltenia.sdk.mobilecert.mvp;

public abstract class BasePresenter<E, T> {

    public E mModel;
    public T mView;

    public void setMV(E model, T view) {
        this.mModel = model;
        this.mView = view;
    }

    public void onResume() {
        //use sub impl
    }

    public void onDestroy() {
        //use sub impl
    }
}
