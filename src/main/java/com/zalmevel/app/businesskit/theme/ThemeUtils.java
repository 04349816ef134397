/*
 * Returns fixed drawable resource ids for two icons and holds no state.
 */
package com.zalmevel.app.businesskit.theme;

import com.zalmevel.app.businesskit.R;

/**
 * 当前主题的图标
 */
public class ThemeUtils {

    public static int getBatchSubscribeIcon() {
        return R.drawable.im_batch_subscribe;
    }

    public static int getCloseIcon() {
        return R.drawable.im_close;
    }
}
