/*
 * One-method callback taking two strings and an int type; OpenIntentUtility passes type 1 for a
 * one-to-one chat and 2 for a group.
 */
package com.zalmevel.app.businesskit.util;

/**
 * 通用回调
 */
public interface CommonCallBack {

    void onCallBack(String id, String extra, int type);
}
