/*
 * Draws one filled rectangle along the bottom edge. Its left and right ends move between the
 * current and next title's bounds by the scroll offset, and its colour blends through a repeating
 * colour list. The bounds come from the list that CommonNavigator provides, and the mode chooses
 * between full title bounds and text bounds.
 */
package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A line under the selected title that slides, stretches and blends its colour as the pager
 * scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;   // as wide as the title
    public static final int MODE_WRAP_CONTENT = 1; // as wide as the title's text
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mMode = MODE_MATCH_EDGE;
    /**
     * Defaults to 3dp, which is 6px at density 2.
     */
    private float mLineHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All zero until the first scroll, so nothing shows before then.
     */
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositionDataList;
    private List<Integer> mColors;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mLineRect, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no bounds yet, no line is placed and the rectangle keeps its previous place.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // Colours repeat by page: with two colours, page 2 uses the first and blends toward
            // the second as the offset goes from 0 to 1.
            int color = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(positionOffset, color, nextColor));
        }
        int last = mPositionDataList.size() - 1;
        // Both indexes are clamped to the last title, so on the last page the next title is the
        // current one and the line stays put.
        PositionData current = mPositionDataList.get(Math.min(position, last));
        PositionData next = mPositionDataList.get(Math.min(position + 1, last));
        float left = left(current);
        float right = right(current);
        // Example: a current left of 0, a next left of 200 and an offset of 0.25 give a left of
        // 50.
        mLineRect.left = left + (left(next) - left) * positionOffset;
        mLineRect.right = right + (right(next) - right) * positionOffset;
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        invalidate();
    }

    private float left(PositionData data) {
        return mMode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
    }

    private float right(PositionData data) {
        return mMode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Keeps the caller's list itself, so later refills are seen without another call.
        mPositionDataList = dataList;
    }

    /**
     * These setters do not redraw; their values show from the next onPageScrolled.
     */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setColorList(List<Integer> colors) {
        mColors = colors;
    }
}
