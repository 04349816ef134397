/*
 * Location listener that only logs the success or failure JSON; it never reads its public
 * googleKey field.
 */
package com.zalmevel.app.util.location;

import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

/**
 * 网页命令发起的定位的结果，googleKey 为页面给的谷歌地图 key
 */
public class JsApiLocationResultListener implements LocationResultListener {
    public String googleKey;

    @Override
    public void success(JSONObject jsonObject) {
        AppLog.i("JsApiLocation", "success:" + jsonObject);
    }

    @Override
    public void faile(JSONObject jsonObject) {
        AppLog.i("JsApiLocation", "faile:" + jsonObject);
    }
}
