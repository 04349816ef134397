/*
 * Location service: choose one-shot or continuous mode, init with a Context, then start reporting
 * to a listener.
 */
package com.zalmevel.app.util.location;

import android.content.Context;

/**
 * 定位服务（实现登记在 META-INF/services 中）
 */
public interface EmLocationApi {

    /**
     * true 只定位一次，false 持续定位
     */
    void setOnceLocation(boolean once);

    EmLocationApi init(Context context);

    void startLocation(JsApiLocationResultListener listener);
}
