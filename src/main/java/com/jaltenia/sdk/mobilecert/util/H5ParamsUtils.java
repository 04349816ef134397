/*
 * Builds the JSON reply for the H5 page. Each getInstance starts a fresh builder that already
 * holds the success fields; chained add calls fill the two maps, and build serialises them with
 * Gson.
 */
package com.jaltenia.sdk.mobilecert.util;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回给 H5 的 JSON：{"code":0,"message":"SUCCESS", 顶层参数..., "result":{参数...}}
 */
public class H5ParamsUtils {

    /**
     * LinkedHashMap keeps insertion order, so code and message come first; adding an existing key
     * replaces its value in place.
     */
    private final Map<String, Object> parent = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static H5ParamsUtils getInstance() {
        return new H5ParamsUtils();
    }

    private H5ParamsUtils() {
        parent.put("code", 0);
        parent.put("message", "SUCCESS");
    }

    public H5ParamsUtils addParentParams(String key, Object value) {
        parent.put(key, value);
        return this;
    }

    public H5ParamsUtils addParams(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        // With no result parameters added, the reply carries no result key.
        if (!params.isEmpty()) {
            parent.put("result", params);
        }
        return new Gson().toJson(parent);
    }
}
