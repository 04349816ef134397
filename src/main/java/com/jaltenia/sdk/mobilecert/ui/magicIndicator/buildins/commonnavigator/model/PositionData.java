package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.model;

/**
 * Where a title and its content lie inside the navigator.
 */
public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
