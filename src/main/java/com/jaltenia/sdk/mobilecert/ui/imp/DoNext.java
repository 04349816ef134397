/*
 * Single-method callback that hands one value of type T to the next step.
 */
package com.jaltenia.sdk.mobilecert.ui.imp;

/**
 * 回调下一步操作
 */
public interface DoNext<T> {
    void todo(T t);
}
