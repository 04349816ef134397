/*
 * Receives a location result as JSON, on success or on failure.
 */
package com.zalmevel.app.util.location;

import org.json.JSONObject;

/**
 * 定位结果
 */
public interface LocationResultListener {

    void success(JSONObject jsonObject);

    void faile(JSONObject jsonObject);
}
