package com.zalmevel.app.businesskit.util;

/**
 * 通用回调
 */
public interface CommonCallBack {

    void onCallBack(String s1, String s2, int s3);
}
