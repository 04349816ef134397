/*
 * Gives a RelativeLayout a rounded background that is built on first use, so callers can change
 * its fill and its 1dp border from code.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.shapeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

/**
 * RelativeLayout on a rounded background whose fill and 1dp border are set from code.
 */
public class ShapeViewRelativeLayout extends RelativeLayout {
    private GradientDrawable mShape;

    public ShapeViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built on the first setter call with a white fill and 4dp corners, then set as the
     * background, which replaces whatever background the layout gave.
     */
    private GradientDrawable shape() {
        if (mShape == null) {
            mShape = new GradientDrawable();
            mShape.setColor(Color.WHITE);
            mShape.setCornerRadius(QDisplayUtil.dp2px(getContext(), 4));
            setBackground(mShape);
        }
        return mShape;
    }

    public void setSolidColor(int color) {
        shape().setColor(color);
    }

    public void setStrokeColor(int color) {
        // The border width is 1dp converted to px; if only this setter has run, the fill stays the
        // default white.
        shape().setStroke(QDisplayUtil.dp2px(getContext(), 1), color);
    }
}
