/*
 * Placeholder for an empty list: it inflates a layout with a title, info text, an image and an
 * action button into itself, and keeps that content hidden until the view is shown. setupData
 * decides whether the info string appears as plain text or as the button's label. Visibility and
 * background calls are passed on to the inner layout, so callers show or hide the placeholder by
 * calling setVisibility on this view.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.TagShapeView;

/**
 * 无项目时候显示
 */

public class EmptyView extends LinearLayout {


    private ConstraintLayout mLayout;
    private View mContentView;
    private TextView mTitleView;
    private Context mContext;
    private TextView mInfoView;
    private ImageView mDesImage;
    private TagShapeView btnEvent;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Attaching to this view makes inflate return this view itself, so the lookups below
        // search the inflated children.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_view_empty, this, true);
        mLayout = mContentView.findViewById(R.id.empty_layout);
        mTitleView = mContentView.findViewById(R.id.tv_title);
        mInfoView = mContentView.findViewById(R.id.tv_info);
        mDesImage = mContentView.findViewById(R.id.iv_icon);
        btnEvent = mContentView.findViewById(R.id.btn_empty);
        // The inner layout starts hidden and is shown again only through the setVisibility
        // override.
        mLayout.setVisibility(GONE);
    }

    public void setupData(String title, String info, @DrawableRes int imageResId) {
        setupData(title, info, imageResId, false);
    }

    public void setupData(String title, String info, @DrawableRes int imageResId, boolean isBtn) {
        mTitleView.setText(title);
        mDesImage.setImageResource(imageResId);
        // With isBtn the info string becomes the button label and the text line is hidden;
        // otherwise it is the reverse, so only one of the two is visible after this call.
        if (isBtn) {
            btnEvent.setVisibility(VISIBLE);
            mInfoView.setVisibility(GONE);
            btnEvent.setText(info);
        } else {
            btnEvent.setVisibility(GONE);
            mInfoView.setVisibility(VISIBLE);
            mInfoView.setText(info);
        }

    }


    public void setDescriptionImage(@DrawableRes int viewResId) {
        mDesImage.setImageResource(viewResId);
    }

    public void setDescriptionImageVisibility(int visibiliy){
        mDesImage.setVisibility(visibiliy);
    }

    /**
     * Sets the background of the inner layout, not of this view.
     */
    public void setBackgroundResource(@DrawableRes int res) {
        mLayout.setBackgroundResource(res);
    }

    public void setDescriptionText(@StringRes int stringResID) {
        mTitleView.setText(stringResID);
    }

    public void setDescriptionText(String string) {
        mTitleView.setText(string);
    }

    public void setBtnEventText(String string) {
        btnEvent.setText(string);
    }

    public void setBtnEventOnClickListener(OnClickListener listener) {
        btnEvent.setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Both this view and the inner layout take the new state, because the inner layout was
        // hidden in init.
        super.setVisibility(visibility);
        mLayout.setVisibility(visibility);
    }
}
