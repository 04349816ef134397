/*
 * Location service over MobileLocationUtils. init replaces any earlier instance after stopping its
 * updates and tags results with source "location", while startLocation asks for a single fix
 * (interval 0) or updates every 30 seconds depending on setOnceLocation. init must come before
 * startLocation.
 */
package com.zalmevel.maplocation;

import android.content.Context;

import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.JsApiLocationResultListener;

/**
 * 用手机自带定位实现的定位服务，结果为 wgs84 经纬度；再次开始定位时停止上一次的
 */
public class EmLocationApiImpl implements EmLocationApi {
    /**
     * 持续定位的间隔
     */
    private static final int INTERVAL = 30000;

    /**
     * Defaults to false, so continuous updates are used unless setOnceLocation(true) was called.
     */
    private boolean mOnceLocation;
    private MobileLocationUtils mLocation;

    @Override
    public void setOnceLocation(boolean once) {
        mOnceLocation = once;
    }

    @Override
    public EmLocationApi init(Context context) {
        if (mLocation != null) {
            mLocation.stopLocation();
        }
        mLocation = new MobileLocationUtils(context);
        // Replaces the default SOURCE_MOBILE tag before any fix arrives, so results from this path
        // report source "location".
        mLocation.mSource = "location";
        return this;
    }

    @Override
    public void startLocation(JsApiLocationResultListener listener) {
        // An interval of 0 makes MobileLocationUtils stop after the first fix; any other value
        // keeps updates coming until stopLocation.
        mLocation.getLocation(listener, mOnceLocation ? 0 : INTERVAL);
    }
}
