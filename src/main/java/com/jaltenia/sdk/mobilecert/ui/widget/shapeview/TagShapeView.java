/*
 * Gives a text view a background drawable that is built on first use, so callers can set its fill
 * and corner radius from code.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.shapeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text on a rounded background whose fill and corner radius are set from code.
 */
public class TagShapeView extends AppCompatTextView {
    private GradientDrawable mShape;

    public TagShapeView(Context context) {
        this(context, null);
    }

    public TagShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GradientDrawable shape() {
        // Created on the first setter call with only that setter's property set; the other
        // property keeps the drawable's default.
        if (mShape == null) {
            mShape = new GradientDrawable();
            setBackground(mShape);
        }
        return mShape;
    }

    public void setSolidColor(int color) {
        shape().setColor(color);
    }

    public void setRadius(int radius) {
        // The radius is taken as pixels, not dp.
        shape().setCornerRadius(radius);
    }
}
