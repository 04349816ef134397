/*
 * Builds the {errCode, errMsg} result objects returned to web pages; errCode 0 with "ok" means
 * success.
 */
package com.zalmevel.app.util.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回给页面的结果
 */
public class AppJsonUtils {

    /**
     * {"errCode":0,"errMsg":"ok"}
     */
    public static JSONObject getSuccessObject() {
        return result(0, "ok");
    }

    /**
     * {"errCode":code,"errMsg":""}，调用方再填 errMsg
     */
    public static JSONObject getErrorObject(int code) {
        return result(code, "");
    }

    /**
     * {"errCode":code,"errMsg":msg}
     */
    public static JSONObject getErrorObject(int code, String msg) {
        return result(code, msg);
    }

    private static JSONObject result(int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", code);
            // A null msg leaves errMsg out, because JSONObject.put with a null value removes the
            // key.
            object.put("errMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
