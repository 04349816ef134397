/*
 * Decodes Base64 with the DEFAULT flags; malformed input throws IllegalArgumentException.
 */
package com.jaltenia.sdk.mobilecert.util;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
