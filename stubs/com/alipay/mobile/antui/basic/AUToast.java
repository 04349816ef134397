// Stand-in for Alipay antui's AUToast: a toast with the given text (the icon is antui's own toast view,
// which the platform's text toasts don't have).
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.Toast;

public class AUToast {
    public static Toast makeToast(Context context, int iconId, int textId, int duration) {
        return Toast.makeText(context, textId, duration);
    }
}
