package com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.titles.badge;

/**
 * The place of a title a BadgeRule puts its badge against. No title of the SDK shows a badge, so
 * no anchor is named.
 */
public enum BadgeAnchor {
}
