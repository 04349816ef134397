/*
 * Text title that centres one ellipsized line and blends its text colour between the normal and
 * selected colours, following the leave and enter percentages. It also reports the horizontal span
 * of its text, so a wrap-content indicator can match the text.
 */
package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * A text title whose colour blends between normal and selected as the pager scrolls.
 */
public class ColorTransitionPagerTitleView extends TextView implements IMeasurablePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    /**
     * Both colours are 0, which is fully transparent, until they are set.
     */
    private int mSelectedColor;
    private int mNormalColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A leave of 0 gives the selected colour and a leave of 1 the normal one; 0.5 lands
        // halfway between.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    /**
     * Colour is left entirely to the enter and leave calls, which CommonNavigator also makes after
     * each idle layout.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    /**
     * Measures the current text with the current paint; empty text gives 0.
     */
    private int contentWidth() {
        Rect bound = new Rect();
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bound);
        return bound.width();
    }

    @Override
    public int getContentLeft() {
        // The text is centred, so its span is the centre plus or minus half its width: left 100,
        // width 120 and text 60 give 130 to 190, in parent coordinates.
        return getLeft() + getWidth() / 2 - contentWidth() / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + contentWidth() / 2;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
