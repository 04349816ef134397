package com.jaltenia.sdk.mobilecert.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    /**
     * Decodes a base64 image; flags are android.util.Base64's. Null when the bytes are no image.
     */
    public static Bitmap convertStringToBitmap(String base64, int flags) {
        byte[] bytes = Base64.decode(base64, flags);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
