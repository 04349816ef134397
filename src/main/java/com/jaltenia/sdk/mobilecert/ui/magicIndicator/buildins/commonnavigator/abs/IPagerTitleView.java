package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while this title is still the selected one, 1 once left
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 before entering, 1 once this title is the selected one
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
