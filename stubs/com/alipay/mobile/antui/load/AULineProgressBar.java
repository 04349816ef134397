// Stand-in for Alipay antui's AULineProgressBar: a horizontal progress bar from 0 to 100.
package com.alipay.mobile.antui.load;

import android.content.Context;
import android.widget.ProgressBar;

public class AULineProgressBar extends ProgressBar {
    public AULineProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
