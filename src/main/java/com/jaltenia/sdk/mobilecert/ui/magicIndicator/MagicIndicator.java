/*
 * Hosts one pager navigator as a full-size child view and forwards page scroll, selection and
 * scroll-state events to it, doing nothing while no navigator is set. setNavigator swaps
 * navigators, detaching the old one before the new one is attached.
 */
package com.jaltenia.sdk.mobilecert.ui.magicIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltenia.sdk.mobilecert.ui.magicIndicator.abs.IPagerNavigator;

public class MagicIndicator extends FrameLayout {
    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
            // After each selection the navigator is also told to refresh its data.
            mNavigator.notifyDataSetChanged();
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns early, so it is not detached and re-added.
        if (this.mNavigator == navigator) {
            return;
        }
        if (this.mNavigator != null) {
            this.mNavigator.onDetachFromMagicIndicator();
        }
        this.mNavigator = navigator;
        removeAllViews();
        // Only a navigator that is a View is added and told it was attached; any other object, or
        // null, is stored with an empty container.
        if (this.mNavigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.mNavigator, lp);
            this.mNavigator.onAttachToMagicIndicator();
        }
    }
}
