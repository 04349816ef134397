/*
 * Text view whose typeface is loaded from a font file in the app assets at construction, so its
 * text is drawn with that icon font's glyphs.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 类描述：
 * 包含 -通过加载资源文件的方法设置iconfont
 */
public class IconFontView extends AppCompatTextView {
    private static final String ICONFONT_ASSERT_PATH = "iconfont/iconfont.ttf";

    public IconFontView(Context context) {
        this(context, null);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 动态取字体
     */
    private void init(Context context) {
        //使用字库
        AssetManager assetManager = context.getAssets();
        // A new Typeface is created from the asset for every instance; nothing is cached here.
        Typeface iconfont = Typeface.createFromAsset(assetManager, ICONFONT_ASSERT_PATH);
        setTypeface(iconfont);
    }
}
