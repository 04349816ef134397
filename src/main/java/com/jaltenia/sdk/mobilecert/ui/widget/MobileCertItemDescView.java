/*
 * Single row that shows a fixed label from XML on the left and a value passed at run time on the
 * right, built as two text views inside a RelativeLayout. init reads the label, colours and text
 * size from styled attributes and hides the row. setupData rebuilds both children on every call
 * and hides the row again for an empty value. Tapping the value runs the first callback given and,
 * if the value was cut short with an ellipsis, shows it in full in a toast.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;

public class MobileCertItemDescView extends RelativeLayout {
    private Context context;
    private int value_color;
    private int desc_color;


    private String info;
    private int textSize;

    public MobileCertItemDescView(Context context) {
        this(context, null);
    }

    public MobileCertItemDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileCertItemDescView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Colours default to theme resources and the size to 12 sp converted to pixels; the label
        // stays null when the attribute is not given.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.cert_item_desc_style, 0, 0);
        info = (typedArray.getString(R.styleable.cert_item_desc_style_desc));
        desc_color = typedArray.getInteger(R.styleable.cert_item_desc_style_desc_color, getColor(R.color.lib_text_third_new));
        value_color = typedArray.getInteger(R.styleable.cert_item_desc_style_value_color, getColor(R.color.lib_text_primary_new));
        // Stored in pixels, which is why COMPLEX_UNIT_PX is used when the size is applied below.
        textSize = (int) typedArray.getDimension(R.styleable.cert_item_desc_style_textsize, QDisplayUtil.sp2px(context, 12));
        typedArray.recycle();
        setVisibility(GONE);
    }

    private int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public void setupData(String value, DoNext... nexts) {
        // Old children are removed first, so repeated calls never stack rows. A null or empty
        // value leaves the row empty and gone.
        removeAllViews();
        if (TextUtils.isEmpty(value)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        TextView tvLeft = new TextView(context);
        LayoutParams leftParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLeft.setLayoutParams(leftParam);
        tvLeft.setTextColor(desc_color);
        tvLeft.setText(info);
        // An id is needed so that the value view's RIGHT_OF rule can point at the label.
        tvLeft.setId(100870);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(tvLeft);


        TextView tvRight = new TextView(context);
        // The value fills the rest of the row, 10 dp after the label, right-aligned and kept to
        // one line that ends in an ellipsis.
        LayoutParams rightParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParam.addRule(RelativeLayout.RIGHT_OF, tvLeft.getId());
        rightParam.setMargins(QDisplayUtil.dp2px(context, 10), 0, 0, 0);
        tvRight.setLayoutParams(rightParam);
        tvRight.setText(value);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvRight.setSingleLine();
        tvRight.setEllipsize(TextUtils.TruncateAt.END);
        tvRight.setGravity(Gravity.RIGHT);
        tvRight.setTextColor(value_color);
        addView(tvRight);

        tvRight.setOnClickListener(v -> {
            // Only the first callback is used, and it is called with null; any others are ignored.
            if (nexts != null && nexts.length > 0) {
                nexts[0].todo(null);
            }
            // 文字被省略时以提示显示全文
            tvRight.post(() -> {
                Layout layout = tvRight.getLayout();
                if (layout == null) {
                    return;
                }
                int lines = layout.getLineCount();
                if (lines > 0) {
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        QToastUtils.show(context, value);
                    }
                }
            });
        });
    }
}
