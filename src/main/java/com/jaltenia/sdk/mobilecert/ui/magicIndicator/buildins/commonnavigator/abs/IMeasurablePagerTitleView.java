package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs;

/**
 * A title that reports where its content (the text) lies, so an indicator can wrap it.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentRight();
}
