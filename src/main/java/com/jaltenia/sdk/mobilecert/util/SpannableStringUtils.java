/*
 * Colours the characters from start up to end, with end excluded: ("Total 12", 6, 8) colours "12".
 */
package com.jaltenia.sdk.mobilecert.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtils {

    public static SpannableString setColor(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
