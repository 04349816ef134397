package com.jaltenia.sdk.mobilecert.ui.widget.commonHeader;

import android.view.View;

/**
 * Contract for the shared screen header: setters for each slot plus one click listener covering
 * all of them.
 */
public interface CommonHeaderInterface {

    interface OnClickListener {
        void onBackClick(View v);

        void onTitleClick(View v);

        void onRightPrimaryClick(View v);

        void onRightSecondaryClick(View v);

        /**
         * No-op default, so listeners written before the right image existed still compile.
         */
        default void onRightImageViewClick(View view){

        };
    }

    //enable loading icon
    void enableLoadingIcon(boolean enable);

    //set back icon
    void setBackIcon(String icon);

    //set back icon text size
    void setBackIconTextSize(int sizeSp);

    //set back icon text color
    void setBackIconColor(int color);

    //show back icon
    void showBackIcon(boolean show);

    //set header title
    void setHeaderTitle(String headerTitle);

    //set header title size
    void setTitleSize(float sizeSp);

    //set header title color
    void setTitleColor(int color);

    // set header right primary text
    void setRightPrimaryText(String rightText);

    // set header right primary text size
    void setRightPrimaryTextSize(float sizeSp);

    // set header right primary text color
    void setRightPrimaryTextColor(int color);

    // enable header right primary text
    void enableRightPrimary(boolean enable);

    // set header right secondary text
    void setRightSecondaryText(String text);

    // set header right secondary text size
    void setRightSecondaryTextSize(float sizeSp);

    // set header right secondary text color
    void setRightSecondaryTextColor(int color);

    void showRightImage(boolean show);

    void setRightImageResource(int resId);

    /**
     * Takes a color resource id, which the view resolves, not a packed color int.
     */
    void setRightImageTintList(int colorId);

    // enable header right secondary
    void enableRightSecondary(boolean enable);

    //set header on click
    void setOnClickListener(OnClickListener listener);

    /**
     * CommonHeaderView sends clicks to the registered OnClickListener, not to these no-op
     * defaults.
     */
    default void onBackClick(View v){

    }

    default void onTitleClick(View v){

    }

    default void onRightPrimaryClick(View v){

    }

    default void onRightSecondaryClick(View v){

    }

    default void onRightImageViewClick(View view){

    }
}
