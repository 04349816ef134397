/*
 * Removes repeated query parameters from a URL and keeps the first occurrence of each name.
 */
package com.zalmevel.app.util.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 地址工具
 */
public class UrlUtils {

    /**
     * 去掉地址里重复的参数，同名参数只留第一个
     */
    public static String filterReqParamsHasMoreKey(String url) {
        if (url == null || !url.contains("?")) {
            return url;
        }
        int index = url.indexOf('?');
        StringBuilder sb = new StringBuilder(url.substring(0, index));
        Set<String> keys = new HashSet<>();
        char separator = '?';
        for (String pair : url.substring(index + 1).split("&")) {
            // Empty pairs are dropped and names are compared case-sensitively: a?x=1&&y=2&x=3
            // becomes a?x=1&y=2, and a? becomes a.
            if (pair.isEmpty() || !keys.add(pair.split("=", 2)[0])) {
                continue;
            }
            sb.append(separator).append(pair);
            separator = '&';
        }
        return sb.toString();
    }
}
