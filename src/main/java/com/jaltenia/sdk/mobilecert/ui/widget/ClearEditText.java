/*
 * Turns a text field into one with a clear icon at its right end: the icon shows only while the
 * field has focus and holds text, and lifting a finger over it empties the field. Focus and text
 * callbacks both go through setClearIconVisible, which swaps only the right compound drawable and
 * keeps the other three. An optional filter rewrites the typed text through QCommonUtil when it
 * finds special characters. A static helper builds a horizontal shake animation.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.util.QCommonUtil;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * The icon to show. It comes from the right drawable given in XML, or else the bundled
     * default, and is given its intrinsic bounds so setCompoundDrawables can draw it.
     */
    private Drawable mClearDrawable;
    /**
     * Last focus state seen by onFocusChange. onTextChanged toggles the icon only while this is
     * true.
     */
    private boolean hasFocus;
    /**
     * Optional listener of the nested interface; it is told the new focus state after the icon has
     * been updated.
     */
    OnFocusChangeListener onFocusChangeListener;

    /**
     * 是否需要过滤特殊字符,默认为false
     */

    private boolean isFilterSC = false;


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_edit_clear, null);

        }

        // setCompoundDrawables draws a drawable at its bounds and does not size it, so the bounds
        // are set once here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


    public Drawable getDrawable() {
        return mClearDrawable;
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
     * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is shown, so taps are ignored
            // while it is hidden. getTotalPaddingRight includes the padding, the icon width and
            // the drawable padding. With width 300, padding 10 and a 40 px icon, a finger lifted
            // at any x from 251 to 289 clears the text.
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to the base class, so caret placement and focus handling run as
        // usual.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(hasFocus);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    public void setFilterSC(Boolean filterSC) {
        isFilterSC = filterSC;
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        // setText fires this callback again with the filtered text, and the caret is then moved to
        // its end.
        if (isFilterSC && QCommonUtil.isHaveSpecialCharacter(s.toString())) {
            this.setText(QCommonUtil.getFilterPhoneNumber(s.toString()));
            setSelection(QCommonUtil.getFilterPhoneNumber(s.toString()).length());
        }
    }


    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // Moves between 0 and 10 px on the x axis. CycleInterpolator(counts) runs that many full
        // sine cycles over the 1000 ms, so counts 5 gives five swings in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

}
