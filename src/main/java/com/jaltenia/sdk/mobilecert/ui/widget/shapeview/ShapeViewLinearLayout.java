package com.jaltenia.sdk.mobilecert.ui.widget.shapeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout of the shape-view family; its background comes from the layout.
 */
public class ShapeViewLinearLayout extends LinearLayout {

    public ShapeViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
