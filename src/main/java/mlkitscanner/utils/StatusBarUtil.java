/*
 * Makes the status bar transparent with light icons and lets the activity's content draw
 * underneath it.
 */
package mlkitscanner.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 深色模式：透明状态栏，浅色图标，内容铺到状态栏下
     */
    public static void setDarkMode(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Clearing only the light-status-bar bit gives light icons while keeping the other flags
        // already set on the decor view.
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays content out under the status bar while keeping
        // the insets steady when bars show or hide.
        decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
