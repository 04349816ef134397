package com.jaltenia.sdk.mobilecert.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

/**
 * Window settings that BaseDialog applies when it starts.
 */
public class DialogOptions {
    public int gravity = Gravity.CENTER;
    /**
     * Window width in px; 0 means four fifths of the screen.
     */
    public int width;

    public static DialogOptions normalDialogOptions() {
        return new DialogOptions();
    }

    /**
     * Centred, with the given margin in dp on either side.
     */
    public static DialogOptions normalDialogOptions(Context context, int marginDp) {
        DialogOptions options = new DialogOptions();
        options.width = QDisplayUtil.getScreenWidth(context) - 2 * QDisplayUtil.dp2px(context, marginDp);
        return options;
    }

    /**
     * Full width at the bottom of the screen.
     */
    public static DialogOptions popupDialogOptions() {
        DialogOptions options = new DialogOptions();
        options.gravity = Gravity.BOTTOM;
        options.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return options;
    }
}
