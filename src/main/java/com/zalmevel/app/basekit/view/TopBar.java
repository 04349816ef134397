/*
 * Title bar that inflates its own layout, holding a title and one right icon whose clicks go to a
 * replaceable listener tagged RIGHT_TYPE_1.
 */
package com.zalmevel.app.basekit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;

/**
 * 标题栏：标题和右侧图标按钮
 */
public class TopBar extends LinearLayout {

    /**
     * Tells the listener which button was clicked; RIGHT_TYPE_1 is the right icon.
     */
    public enum Type {
        RIGHT_TYPE_1
    }

    public interface ToolBarClickListener {
        void onClick(View view, Type type);
    }

    private final TextView mTitle;
    private final ImageView mRight1;
    private ToolBarClickListener mListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this bar, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
        mTitle = findViewById(R.id.top_bar_title);
        mRight1 = findViewById(R.id.top_bar_right1);
        // The listener is read at click time, so it can be set or swapped later; with none set,
        // clicks do nothing.
        mRight1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v, Type.RIGHT_TYPE_1);
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setToolBarClickListener(ToolBarClickListener listener) {
        mListener = listener;
    }

    /**
     * 右侧图标，0 时隐藏
     */
    public void setRight1Drawable(int resId) {
        if (resId == 0) {
            // GONE also frees the space the icon took in the bar.
            mRight1.setVisibility(GONE);
        } else {
            mRight1.setImageResource(resId);
            mRight1.setVisibility(VISIBLE);
        }
    }
}
