/*
 * In-memory label table filled by putLabels. Lookups return the given default when the id is null
 * or the label is missing or empty.
 */
package com.zalmevel.app.util.language;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多语言标签：按标签 id 取当前语言的文字，没有时用默认文字
 */
public class LanguageUtil {
    private static final Map<String, String> LABELS = new ConcurrentHashMap<>();

    public static String getTextFromId(String id, String defaultText) {
        String text = id == null ? null : LABELS.get(id);
        return text == null || text.isEmpty() ? defaultText : text;
    }

    /**
     * The Context is ignored; this overload behaves like the two-argument one.
     */
    public static String getTextFromId(Context context, String id, String defaultText) {
        return getTextFromId(id, defaultText);
    }

    /**
     * 服务器下发的标签（初始化数据）
     */
    public static void putLabels(Map<String, String> labels) {
        // Merges into the existing labels and overwrites labels with the same id; a null map
        // throws.
        LABELS.putAll(labels);
    }
}
