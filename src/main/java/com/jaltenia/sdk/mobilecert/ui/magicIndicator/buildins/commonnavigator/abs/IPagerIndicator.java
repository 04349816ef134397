/*
 * Receives a pager's scroll, selection and state events, along with the bounds of each title it is
 * drawn against.
 */
package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs;

import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * CommonNavigator passes the same list it refills on every layout, so a reference kept here
     * stays current.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
