/*
 * Adds an eye icon to the right end of a password field and switches between masked and plain text
 * when the icon is tapped. The state lives in pwdVisible: onTouchEvent flips it and changes the
 * input type, then refreshUI loads the matching icon into the right compound drawable slot. The
 * left, top and bottom drawables are kept in place. setIcon and setDrawableVisible change the icon
 * resources or hide the icon, and both redraw right away through refreshUI.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jaltenia.sdk.mobilecert.R;

public class PasswordEditText extends EditText {

    // 可见的密码的图标
    private int pwdVisibleRes = R.drawable.icon_password_visiable;
    // 不可见的密码的图标
    private int pwdInVisibleRes = R.drawable.icon_password_invisiable;
    // 密码框右侧眼睛图标的drawable
    private Drawable mVisibleDrawable;
    // 密码当前是否明文显示
    private boolean pwdVisible = false;
    // 密码框中眼睛图标是否显示
    private boolean drawableVisible = true;

    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;
    private Context mContext;
    private String digits = "._!@#$%^&*()-=`~+,[]{}|/<>:;?·\"\\'0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts masked: text class with the password variation. refreshUI then puts the
     * invisible-state icon in place.
     */
    private void init(Context context) {
        this.mContext = context;
        pwdVisible = false;
        this.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        refreshUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on finger lift, so one tap toggles once. The event is still passed to EditText
        // so focus and cursor handling go on as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                // The hit band runs from width minus getTotalPaddingRight (padding plus the
                // drawable and its spacing) to width minus the plain right padding, which is the
                // icon's column. For example, with width 500, total right padding 80 and padding
                // 20, x must be between 420 and 480.
                boolean isTouched = (event.getX() > (getWidth()
                        - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isTouched) {
                    if (pwdVisible) {
                        pwdVisible = false;
                        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    } else {
                        pwdVisible = true;
                        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }
                    refreshUI();
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Rebuilds the right drawable from the current state each time, so callers only need to change
     * fields and then call this.
     */
    private void refreshUI() {
        int res = pwdVisible ? pwdVisibleRes : pwdInVisibleRes;
        mVisibleDrawable = mContext.getResources().getDrawable(res);
        // When the icon is turned off, the drawable keeps zero bounds instead of being removed. It
        // stays in the slot but takes no space and draws nothing.
        mVisibleDrawable.setBounds(0, 0, drawableVisible ? mVisibleDrawable.getIntrinsicWidth() : 0, drawableVisible ? mVisibleDrawable.getIntrinsicHeight() : 0);
        setCompoundDrawables(getCompoundDrawables()[DRAWABLE_LEFT], getCompoundDrawables()[DRAWABLE_TOP], mVisibleDrawable, getCompoundDrawables()[DRAWABLE_BOTTOM]);
        // Changing the input type or drawables can move the cursor, so it is put back after the
        // last character.
        setSelection(getText().toString().length());
    }


    public void setIcon(int visibleRes, int invisibleRes) {
        this.pwdVisibleRes = visibleRes;
        this.pwdInVisibleRes = invisibleRes;
        refreshUI();
    }

    public void setDrawableVisible(boolean visible) {
        this.drawableVisible = visible;
        refreshUI();
    }

}
