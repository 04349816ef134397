/*
 * Builds a row of titles and an indicator layer from an adapter and keeps both in step with a
 * pager's events. init inflates one of two layouts, chosen by adjust mode, and fills it. onLayout
 * then records where each title lies, hands that list to the indicator and, while the pager is
 * idle, re-applies the current page. onPageScrolled blends the titles, moves the indicator and
 * centres the current title, while onPageSelected marks the selection. setAdjustMode only takes
 * effect at the next init, so call it before setAdapter.
 */
package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.abs.IPagerNavigator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles with an indicator behind them, both taken from a CommonNavigatorAdapter. In
 * adjust mode the titles share the width; otherwise they keep theirs and the row scrolls.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Last page passed to onPageSelected; onLayout restores it after the titles are rebuilt.
     */
    private int mCurrentIndex;
    /**
     * Layouts restore the selection only while this is idle, so a layout during a drag does not
     * snap the titles and indicator back to the current page.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Final and only ever refilled, never replaced, so an indicator that keeps this list sees the
     * bounds from each new layout.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    private void init() {
        // Removing the old children first lets notifyDataSetChanged and re-attachment rebuild from
        // scratch instead of stacking layouts.
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(mAdjustMode
                ? R.layout.pager_navigator_layout_no_scroll : R.layout.pager_navigator_layout, this);
        // findViewById gives null when the chosen layout has no such view; onPageScrolled checks
        // mScrollView for that case.
        mScrollView = root.findViewById(R.id.scroll_view);
        mTitleContainer = root.findViewById(R.id.title_container);
        mIndicatorContainer = root.findViewById(R.id.indicator_container);
        // Without an adapter the containers stay empty, and onLayout, onPageScrolled and
        // onPageSelected all return early.
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each title the adapter returns must be a View and, because of the later casts, an
            // IPagerTitleView.
            View title = (View) mAdapter.getTitleView(getContext(), i);
            // Adjust mode gives each title width 0 and weight 1, so the titles split the width
            // evenly: three titles in 900px get 300px each. Otherwise each title keeps its
            // measured width and the row scrolls.
            mTitleContainer.addView(title, mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(getContext());
        // An indicator that is not a View is never shown, but it still receives every callback.
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Title bounds exist only after layout, so the list is rebuilt on each pass.
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = title.getLeft();
            data.mRight = title.getRight();
            // Measurable titles report where their text lies; any other title counts its full
            // bounds as its content.
            if (title instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) title;
                data.mContentLeft = measurable.getContentLeft();
                data.mContentRight = measurable.getContentRight();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentRight = data.mRight;
            }
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // titles rebuilt after a change get the current selection back once laid out
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(mCurrentIndex);
            // Offset 0 gives the current title leave 0 and every other title its resting end,
            // which sets all title colours and the indicator's place.
            onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        // Titles blend by offset: at position 1 with offset 0.3, title 1 leaves at 0.3, title 2
        // enters at 0.3 and every other title leaves at 1.
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must implement IPagerTitleView, or this cast throws ClassCastException.
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position + 1) {
                title.onEnter(i, count, positionOffset, true);
            } else {
                title.onLeave(i, count, i == position ? positionOffset : 1f, true);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The size check skips scrolling until the first layout has filled the list.
        if (mScrollView != null && position < mPositionDataList.size()) {
            PositionData data = mPositionDataList.get(position);
            // Centres the current title rather than a point between titles: a title centred at 700
            // in a 400px navigator scrolls to 500.
            mScrollView.scrollTo(data.horizontalCenter() - getWidth() / 2, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        mCurrentIndex = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only records the state for onLayout to use; the titles are not touched here.
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every title and the indicator; mCurrentIndex is kept, and the next idle layout
        // restores it.
        init();
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
