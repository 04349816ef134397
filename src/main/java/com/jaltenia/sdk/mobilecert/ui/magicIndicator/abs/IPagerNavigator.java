package com.jaltenia.sdk.mobilecert.ui.magicIndicator.abs;

/**
 * A navigator that MagicIndicator hosts and forwards the pager's events to.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
