/*
 * Null and empty checks, and lenient parsing of a string into a JSONObject.
 */
package com.zalmevel.app.util.utils;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 字符串转 JSON，不是 JSON 时返回 null
     */
    public static JSONObject String2Json(String str) {
        // Null, empty or malformed input and non-object JSON such as an array all return null, so
        // callers only need to test for null.
        if (isEmpty(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }
}
