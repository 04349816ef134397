/*
 * Implements a reusable header bar by inflating a fixed layout into this FrameLayout and exposing
 * setters that restyle its back icon, title, two right-hand text items, a right image and a
 * loading indicator. Each clickable child forwards its click to the one shared listener set
 * through setOnClickListener. That field is read at click time, so the listener may be set,
 * replaced or cleared with null after inflation. Most setters change the child views at once, but
 * enableLoadingIcon defers its change through a posted task.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.commonHeader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.widget.IconFontView;

public class CommonHeaderView extends FrameLayout implements CommonHeaderInterface {
    private View statusBar;
    private RelativeLayout headerHolder;
    private LinearLayout llLeft, llRightHolder, llLoading;
    private IconFontView tvBack, tvRightSecondary, tvRight;
    private TextView tvTitle;
    private ImageView ivRight;
    /**
     * Null until setOnClickListener is called; every child click handler checks it, so clicks
     * before then do nothing.
     */
    private CommonHeaderInterface.OnClickListener clickListener;

    public CommonHeaderView(Context context) {
        this(context, null);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance however the view is
     * built.
     */
    public CommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the layout's views to this frame, and the returned v is
        // this frame, so the lookups below search the inflated children.
        View v = inflate(context, R.layout.common_common_header, this);
        statusBar = v.findViewById(R.id.status_bar);
        headerHolder = v.findViewById(R.id.header_holder);
        llLeft = v.findViewById(R.id.ll_left);
        tvBack = v.findViewById(R.id.ifv_back);
        tvTitle = v.findViewById(R.id.tv_title);
        llRightHolder = v.findViewById(R.id.ll_right_holder);
        tvRightSecondary = v.findViewById(R.id.tv_right_secondary);
        tvRight = v.findViewById(R.id.tv_right);
        ivRight = v.findViewById(R.id.iv_right);
        llLoading = v.findViewById(R.id.ll_loading);

        tvBack.setOnClickListener(v1 -> {
            if (clickListener != null) {
                clickListener.onBackClick(v1);
            }
        });
        tvTitle.setOnClickListener(v1 -> {
            if (clickListener != null) {
                clickListener.onTitleClick(v1);
            }
        });
        tvRight.setOnClickListener(v1 -> {
            if (clickListener != null) {
                clickListener.onRightPrimaryClick(v1);
            }
        });
        tvRightSecondary.setOnClickListener(v1 -> {
            if (clickListener != null) {
                clickListener.onRightSecondaryClick(v1);
            }
        });
        ivRight.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onRightImageViewClick(view);
            }
        });
    }

    @Override
    public void enableLoadingIcon(boolean enable) {
        // Posting queues the visibility change instead of applying it now, so it lands after any
        // direct setter calls made in the same pass; GONE also frees the space the indicator took.
        llLoading.post(() -> llLoading.setVisibility(enable ? VISIBLE : GONE));
    }

    @Override
    public void setBackIcon(String icon) {
        tvBack.setText(icon);
    }

    @Override
    public void setBackIconTextSize(int sizeSp) {
        // TextView.setTextSize(float) reads its argument as sp, so the int is widened and used as
        // an sp value; for example, 18 gives 18sp.
        tvBack.setTextSize(sizeSp);
    }

    @Override
    public void setBackIconColor(int color) {
        // Takes a resolved color value, not a resource id, unlike setRightImageTintList below.
        tvBack.setTextColor(color);
    }

    @Override
    public void showBackIcon(boolean show) {
        tvBack.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setHeaderTitle(String headerTitle) {
        tvTitle.setText(headerTitle);
    }

    @Override
    public void setTitleSize(float sizeSp) {
        tvTitle.setTextSize(sizeSp);
    }

    @Override
    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    @Override
    public void setRightPrimaryText(String rightText) {
        tvRight.setText(rightText);
    }

    @Override
    public void setRightPrimaryTextSize(float sizeSp) {
        tvRight.setTextSize(sizeSp);
    }

    @Override
    public void setRightPrimaryTextColor(int color) {
        tvRight.setTextColor(color);
    }

    @Override
    public void enableRightPrimary(boolean enable) {
        tvRight.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Exposes the primary right view itself, for callers that need more than the text, size, color
     * and visibility setters.
     */
    public View getRightView() {
        return tvRight;
    }

    @Override
    public void setRightSecondaryText(String text) {
        tvRightSecondary.setText(text);
    }

    @Override
    public void setRightSecondaryTextSize(float sizeSp) {
        tvRightSecondary.setTextSize(sizeSp);
    }

    @Override
    public void setRightSecondaryTextColor(int color) {
        tvRightSecondary.setTextColor(color);
    }

    @Override
    public void enableRightSecondary(boolean enable) {
        tvRightSecondary.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void showRightImage(boolean show) {
        // Skipped when the inflated layout has no iv_right view, in which case findViewById left
        // the field null.
        if (ivRight != null) {
            ivRight.setVisibility(show ? VISIBLE :GONE);
        }
    }

    @Override
    public void setRightImageResource(int resId) {
        if (ivRight != null) {
            // Any exception from loading the resource is printed and not rethrown, so callers
            // never see it.
            try {
                ivRight.setImageResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRightImageTintList(int colorId) {
        if (ivRight != null) {
            try {
                // Resolves colorId as a color resource through ContextCompat and wraps it in a
                // single-color list, so the same tint applies in every view state; an unknown id
                // throws, and that is caught and printed below.
                ivRight.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overloads View.setOnClickListener by parameter type instead of replacing it, so a plain
     * View.OnClickListener set on this frame works separately from the header's listener.
     */
    @Override
    public void setOnClickListener(CommonHeaderInterface.OnClickListener listener) {
        this.clickListener = listener;
    }
}
