// Stand-in for Alipay antui's AUNoticeDialog: a title, a message, the views given and up to two buttons
// (one with empty text is left out). The positive button dismisses the dialog, the negative one cancels it;
// each then calls its listener.
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AUNoticeDialog extends Dialog {
    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public AUNoticeDialog(Context context, String title, String msg, String positiveText, String negativeText,
            boolean canceledOnTouchOutside) {
        this(context, title, msg, positiveText, negativeText, canceledOnTouchOutside, null);
    }

    public AUNoticeDialog(Context context, String title, String msg, String positiveText, String negativeText,
            boolean canceledOnTouchOutside, List<View> views) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        addText(root, android.R.id.title, title).setTypeface(Typeface.DEFAULT_BOLD);
        addText(root, android.R.id.message, msg);
        if (views != null) {
            for (View view : views) {
                root.addView(view);
            }
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, android.R.id.button2, negativeText).setOnClickListener(v -> {
            cancel();
            if (negativeListener != null) {
                negativeListener.onClick();
            }
        });
        addButton(buttons, android.R.id.button1, positiveText).setOnClickListener(v -> {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick();
            }
        });
        root.addView(buttons);
        setContentView(root);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private static TextView addText(LinearLayout root, int id, String text) {
        TextView view = new TextView(root.getContext());
        view.setId(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        root.addView(view);
        return view;
    }

    private static Button addButton(LinearLayout row, int id, String text) {
        Button button = new Button(row.getContext());
        button.setId(id);
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        negativeListener = listener;
    }

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }
}
