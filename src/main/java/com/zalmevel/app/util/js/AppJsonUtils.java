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
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", 0);
            object.put("errMsg", "ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
