package com.jaltenia.sdk.mobilecert.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

public class QCommonUtil {
    // anything but letters, digits and CJK characters
    private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]");

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static boolean isHaveSpecialCharacter(String text) {
        return text != null && SPECIAL_CHARACTER.matcher(text).find();
    }

    /**
     * The text with every special character taken out.
     */
    public static String getFilterPhoneNumber(String text) {
        return text == null ? "" : SPECIAL_CHARACTER.matcher(text).replaceAll("");
    }
}
