/*
 * Wraps another title view, fills itself with it, and forwards each selection and scroll event to
 * it. It also reports the inner title's text span, shifted into the parent's coordinates. With no
 * inner title set, events are dropped and the span falls back to the frame's own edges.
 */
package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Frame around an inner title, to which it hands every title event.
 */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // Setting the same title again returns before removeAllViews, so the view is not detached
        // and added back.
        if (mInnerPagerTitleView == innerPagerTitleView) {
            return;
        }
        mInnerPagerTitleView = innerPagerTitleView;
        // Only one child is kept, so any earlier inner view is removed.
        removeAllViews();
        // An inner title that is not a View still receives events but is not shown.
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    // the inner title lies at this frame's origin, so its content positions are shifted by ours
    @Override
    public int getContentLeft() {
        // Example: a frame left of 300 and an inner content left of 20 give 320; without a
        // measurable inner title, the frame's own left is used.
        return mInnerPagerTitleView instanceof IMeasurablePagerTitleView
                ? getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentLeft() : getLeft();
    }

    @Override
    public int getContentRight() {
        return mInnerPagerTitleView instanceof IMeasurablePagerTitleView
                ? getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentRight() : getRight();
    }
}
