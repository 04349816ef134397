/*
 * Builds a JSON string for a request body by chaining put calls on a fresh JSONObject. A key or
 * value that JSONObject rejects is logged and skipped, and the chain continues.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class QJsonPostHelper {

    private JSONObject params = new JSONObject();

    public static QJsonPostHelper instance() {
        return new QJsonPostHelper();
    }

    private QJsonPostHelper() {
    }

    public QJsonPostHelper put(String key, Object value) {

        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String build() {
        return params.toString();
    }
}
