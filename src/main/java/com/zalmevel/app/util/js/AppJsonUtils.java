package com.zalmevel.app.util.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 命令回传给页面的结果：errCode 为 0 表示成功，否则为错误码，errMsg 为说明
 */
public class AppJsonUtils {

    public static JSONObject getSuccessObject() {
        return result(0, "ok");
    }

    public static JSONObject getErrorObject(int code) {
        return result(code, "");
    }

    private static JSONObject result(int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", code);
            object.put("errMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
