/*
 * A dialog fragment that shows an optional icon, title and message and up to three text buttons,
 * set up through a Builder. build() calls newInstance, which copies every Builder value into the
 * dialog's fields. onCreate applies cancelability, and onViewCreated looks up the views of
 * lib_dialog_theme, fills default colors, wires the clicks and picks which button row is visible.
 * Settings are read only in onCreate and onViewCreated, so they must be set before the dialog is
 * shown. Each button runs its listener and then usually dismisses the dialog.
 */
package com.jaltenia.sdk.mobilecert.base.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.ui.widget.IconFontView;
import com.jaltenia.sdk.mobilecert.util.QCommonUtil;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

/**
 * description:带有主题色按钮（当按钮较少时）和描述分段显示的Dialog
 */
public class ThemeDialog extends BaseDialog {

    protected TextView negativeTv;
    protected TextView positiveTv;
    protected TextView neutralTv;
    protected IconFontView iconFontView;
    protected TextView titleTv;
    protected TextView messageTv;
    protected LinearLayout neutralHolder;
    protected LinearLayout buttonHolder;
    protected View vDivide;

    private OnEditClickListener editClickListener;

    protected CharSequence mEtContentHint;

    protected CharSequence mEtContentText;

    protected int mIcon;
    protected CharSequence mTitle;
    protected CharSequence mMessage;
    /**
     * A dialog created directly defaults to true. The Builder's cancelable defaults to false, so a
     * built dialog cannot be cancelled unless setCancelable(true) is called.
     */
    private boolean mCancelable=true;
    protected CharSequence mPositiveText;
    private OnClickListener mPositiveButtonListener;

    protected CharSequence mNegativeText;
    private OnClickListener mNegativeButtonListener;

    protected CharSequence mNeutralText;
    protected SpannableString specialString;
    /**
     * When this is true, positive and neutral clicks leave the dialog open. The negative button
     * dismisses it either way.
     */
    private boolean mShowEditContent=false;
    private OnClickListener mNeutralButtonListener;

    /**
     * This stays 0 on a directly created dialog. The Builder defaults it to Gravity.CENTER.
     */
    private int mMessageGravity;

    /**
     * A value of 0 means unset, and onViewCreated swaps in a default color.
     */
    protected int mNetutralTextColor;
    protected int mPositiveTextColor;
    protected int mNegativeTextColor;

    private Typeface mPositiveTextStyle= Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    private DialogOptions mCustomerOptions;

    /**
     * This copies every Builder value through the setters. Nothing is read until the view exists,
     * so the order of these calls does not matter.
     */
    public static ThemeDialog newInstance(Builder builder) {
        ThemeDialog dialog = new ThemeDialog();
        dialog.setIcon(builder.iconRes);
        dialog.setCancel(builder.cancelable);
        dialog.setPositiveButton(builder.positiveButtonText, builder.positiveButtonListener);
        dialog.setNegativeButton(builder.negativeButtonText, builder.negativeButtonListener);
        dialog.setNeutralButton(builder.neutralButtonText,builder.neutralButtonListener);
        dialog.setTitle(builder.title);
        dialog.setMessage(builder.message);
        dialog.setSpecialString(builder.specialString);
        dialog.setShowEditContent(builder.showEditContent);
        dialog.setContentHint(builder.contentHint);
        dialog.setContentText(builder.contentText);
        dialog.setNegativeTextColor(builder.negativeTextColor);
        dialog.setPositiveTextColor(builder.positiveTextColor);
        dialog.setPositiveTextStyle(builder.positiveTextStyle);
        dialog.setNeutralTextColor(builder.netutralTextColor);
        dialog.setMessageGravity(builder.messageGravity);
        dialog.setDialogOptions(builder.dialogOptions);
        dialog.setOneditClickListener(builder.editClickListenerr);
        return dialog;
    }

    private void setOneditClickListener(OnEditClickListener editClickListenerr) {
        this.editClickListener=editClickListenerr;
    }

    private void setDialogOptions(DialogOptions dialogOptions) {
        this.mCustomerOptions = dialogOptions;
    }

    private void setMessageGravity(int messageGravity) {
        this.mMessageGravity=messageGravity;
    }

    private void setNegativeTextColor(int negativeTextColor) {
        this.mNegativeTextColor=negativeTextColor;
    }

    private void setPositiveTextColor(int positiveTextColor) {
        this.mPositiveTextColor=positiveTextColor;
    }

    private void setPositiveTextStyle(Typeface positiveTextStyle) {
        this.mPositiveTextStyle=positiveTextStyle;
    }

    private void setNeutralTextColor(int netutralTextColor) {
        this.mNetutralTextColor=netutralTextColor;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        mPositiveText=text;
        mPositiveButtonListener=listener;
    }

    protected void setNegativeButton(CharSequence text, OnClickListener listener) {
        mNegativeText=text;
        mNegativeButtonListener=listener;
    }

    private void setNeutralButton(CharSequence neutralButtonText, OnClickListener neutralButtonListener) {
        mNeutralText=neutralButtonText;
        mNeutralButtonListener=neutralButtonListener;
    }

    protected void setIcon(int iconRes) {
        mIcon=iconRes;
    }

    protected void setTitle(CharSequence title) {
        mTitle=title;
    }

    protected void setMessage(CharSequence message) {
        mMessage=message;
    }

    public void setSpecialString(SpannableString specialString) {
        this.specialString=specialString;
    }

    protected void setCancel(boolean cancel) {
        mCancelable=cancel;
    }

    private void setShowEditContent(boolean showEditContent) {
        mShowEditContent=showEditContent;
    }

    private void setContentHint(CharSequence contentHint) {
        mEtContentHint=contentHint;
    }

    private void setContentText(CharSequence contentText) {
        mEtContentText=contentText;
    }

    @Override
    protected DialogOptions initDialogOptions() {
        // A null value falls back to the normal options. The Builder already defaults to those
        // options, so null arrives only through setDialogOptions(null) or a directly created
        // dialog.
        return mCustomerOptions == null ? DialogOptions.normalDialogOptions() : mCustomerOptions;
    }

    /**
     * These hooks are empty. All view work happens in onViewCreated.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected int injectLayoutDependency() {
        // This layout must contain every id that onViewCreated looks up, or findViewById returns
        // null and the later calls fail.
        return R.layout.lib_dialog_theme;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This applies the flag copied from the Builder, during creation and before the dialog is
        // shown.
        setCancelable(mCancelable);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContentView comes from BaseDialog.
        titleTv = mContentView.findViewById(R.id.title);
        messageTv = mContentView.findViewById(R.id.message);
        neutralTv = mContentView.findViewById(R.id.neutral);
        positiveTv = mContentView.findViewById(R.id.positive);
        negativeTv = mContentView.findViewById(R.id.negative);
        iconFontView = mContentView.findViewById(R.id.icon);
        neutralHolder = mContentView.findViewById(R.id.neutral_holder);
        buttonHolder = mContentView.findViewById(R.id.button_holder);
        vDivide = mContentView.findViewById(R.id.v_divide);

        // A color of 0 counts as unset, so an explicit 0 (fully transparent) is also replaced.
        // Neutral and positive default to lib_blue_normal, negative to lib_text_second_new.
        if (mNetutralTextColor == 0) {
            mNetutralTextColor = QCommonUtil.getColor(getContext(),R.color.lib_blue_normal);
        }
        if (mPositiveTextColor == 0) {
            mPositiveTextColor = QCommonUtil.getColor(getContext(),R.color.lib_blue_normal);
        }
        if (mNegativeTextColor == 0) {
            mNegativeTextColor = QCommonUtil.getColor(getContext(),R.color.lib_text_second_new);
        }
        neutralTv.setTextColor(mNetutralTextColor);
        positiveTv.setTextColor(mPositiveTextColor);
        negativeTv.setTextColor(mNegativeTextColor);

        positiveTv.setTypeface(mPositiveTextStyle);




        // The listener runs before dismissal, so it sees the dialog still attached.
        neutralTv.setOnClickListener(v -> {
            if (mNeutralButtonListener != null) {
                mNeutralButtonListener.onClick();
            }
            if (!mShowEditContent) {
                dismiss();
            }
        });

        positiveTv.setOnClickListener(v -> {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick();
            }
            if (!mShowEditContent) {
                dismiss();
            }

        });
        // Unlike the other two buttons, the negative button ignores mShowEditContent and always
        // dismisses.
        negativeTv.setOnClickListener(v -> {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick();
            }
            dismiss();

        });
        // A positive value is shown as the icon. A value of 0 (the Builder default) or below hides
        // it.
        if (mIcon > 0) {
            iconFontView.setVisibility(View.VISIBLE);
            iconFontView.setText(mIcon);
        } else {
            iconFontView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(mTitle);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(mMessage);
        } else {
            messageTv.setVisibility(View.GONE);
        }

        // A non-empty specialString replaces the plain message and makes it visible even when
        // mMessage is empty.
        if (!TextUtils.isEmpty(specialString)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(specialString);
        }
        // The gravity is set even when the message is hidden. On a dialog created directly it is
        // 0, not centred.
        messageTv.setGravity(mMessageGravity);

        // The 6dp top gap is added only when both the title and the plain message are present. A
        // title with only specialString gets no gap.
        if (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mMessage)) {
            messageTv.setPadding(0, QDisplayUtil.dp2px(getContext(), 6),0,0);
        }

        // Together with the next check, this picks one button row. With neutral text "OK" and only
        // a positive "Yes", the pair row stays hidden, so only "OK" shows and the positive button
        // never appears. When both positive and negative texts are set, the pair row wins and the
        // neutral row is hidden.
        if (!TextUtils.isEmpty(mNeutralText)) {
            neutralHolder.setVisibility(View.VISIBLE);
            neutralTv.setText(mNeutralText);
            buttonHolder.setVisibility(View.GONE);

        } else {
            neutralHolder.setVisibility(View.GONE);
        }

        // A single positive or negative button is never shown on its own. Both texts must be
        // non-empty for the pair row to appear.
        if (TextUtils.isEmpty(mNegativeText) || TextUtils.isEmpty(mPositiveText) ) {
            buttonHolder.setVisibility(View.GONE);
        } else {
            buttonHolder.setVisibility(View.VISIBLE);
            neutralHolder.setVisibility(View.GONE);
            positiveTv.setText(mPositiveText);
            negativeTv.setText(mNegativeText);
        }
    }

    /**
     * This makes the field focusable in touch mode, focuses it and asks the input method to show
     * the keyboard for it, with flag 0 meaning no extra show options.
     */
    private void showInputTips(EditText etContent) {
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etContent, 0);
    }

    /**
     * Collects the settings for a ThemeDialog. Each setter returns this so calls can be chained,
     * and build() turns the result into a dialog.
     */
    public static class Builder {

        private int iconRes;
        private CharSequence title;
        private CharSequence message;
        private SpannableString specialString;
        private boolean cancelable;
        private CharSequence positiveButtonText;
        private OnClickListener positiveButtonListener;
        private CharSequence negativeButtonText;
        private OnClickListener negativeButtonListener;
        private CharSequence neutralButtonText;
        private OnClickListener neutralButtonListener;

        /**
         * Text colors default to 0, which onViewCreated treats as "use the default color".
         */
        private boolean showEditContent;
        private int netutralTextColor;
        private int positiveTextColor;
        private int negativeTextColor;
        private CharSequence contentHint;
        private CharSequence contentText;
        private OnEditClickListener editClickListenerr;


        /**
         * The Builder's defaults are a centred message, a normal-weight positive button and the
         * normal dialog options.
         */
        private int messageGravity = Gravity.CENTER;
        private Typeface positiveTextStyle=Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        private DialogOptions dialogOptions = DialogOptions.normalDialogOptions();

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        /**
         * This stores the color and then delegates to the two-argument overload for the text and
         * listener.
         */
        public Builder setNegativeButton(CharSequence text,int negativeTextColor, OnClickListener listener) {
            this.negativeTextColor = negativeTextColor;
            return setNegativeButton(text, listener);
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,int positiveTextColor, OnClickListener listener) {
            this.positiveTextColor = positiveTextColor;
            return setPositiveButton(text, listener);
        }

        /**
         * The style int is mapped to a fresh default-family typeface. Typeface.BOLD and
         * Typeface.ITALIC map to their own styles, and any other value, including BOLD_ITALIC (3),
         * falls back to normal.
         */
        public Builder setPositiveButton(CharSequence text,int positiveTextColor, int style,OnClickListener listener) {
            this.positiveTextColor = positiveTextColor;
            switch (style) {
                case Typeface.BOLD:
                    this.positiveTextStyle = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    break;
                case Typeface.ITALIC:
                    this.positiveTextStyle = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                    break;
                default:
                    this.positiveTextStyle = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            return setPositiveButton(text, listener);
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            this.neutralButtonText = text;
            this.neutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text,int netutralTextColor, OnClickListener listener) {
            this.netutralTextColor = netutralTextColor;
            return setNeutralButton(text, listener);
        }

        /**
         * Unlike the other text setters, this one takes a String.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setShowEditContent(boolean showEditContent) {
            this.showEditContent = showEditContent;
            return this;
        }

        public Builder setContentHint(CharSequence hint) {
            this.contentHint = hint;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.contentText = text;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setDialogOptions(DialogOptions dialogOptions) {
            this.dialogOptions = dialogOptions;
            return this;
        }

        public Builder setSpecialString(SpannableString specialString) {
            this.specialString = specialString;
            return this;
        }

        public Builder setOnEditClickListener(OnEditClickListener onEditClickListener){
            this.editClickListenerr=onEditClickListener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so the same Builder can produce
         * several dialogs.
         */
        public ThemeDialog build() {
            return ThemeDialog.newInstance(this);
        }

    }

    /**
     * Called with no arguments, before the dialog may dismiss itself.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * The confirm callback receives the entered text as a String.
     */
    public interface OnEditClickListener {
        void onConfirm(String message);
    }
}
