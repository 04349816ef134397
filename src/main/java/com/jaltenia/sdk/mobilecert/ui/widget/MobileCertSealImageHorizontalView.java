/*
 * Lays seal images out in a row of fixed-size squares inside a horizontal scroll view. When the
 * row fits, left padding shifts it to align left, centred or right. The available width comes from
 * the caller or, when not known, from the view's own measured width after its first layout pass.
 * Once a width is stored, later calls reuse it and draw at once.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.helper.QCertSealDisplayHelper;

import java.util.List;

public class MobileCertSealImageHorizontalView extends HorizontalScrollView {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;

    private Context context;
    private LinearLayout rootView;
    /**
     * Pixel sizes: a 20 dp gap between images, and a 98 dp default side for each square image,
     * which setupData may replace.
     */
    private int ITEM_IMAGE_MARGIN;
    private int IMAGE_WIDTH;
    /**
     * Width used for alignment, in pixels; 0 means it is not yet known and makes setupData wait
     * for layout.
     */
    private int ASSIGN_CONTROLLER_WIDTH;


    public MobileCertSealImageHorizontalView(Context context) {
        this(context, null);
    }

    public MobileCertSealImageHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileCertSealImageHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        ITEM_IMAGE_MARGIN = QDisplayUtil.dp2px(context, 20);
        IMAGE_WIDTH = QDisplayUtil.dp2px(context, 98);
        rootView = new LinearLayout(this.context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        addView(rootView);
    }


    /**
     * 显示
     */
    public void setupData(List<MCertOrderItemSeals> seal, int width) {

        ASSIGN_CONTROLLER_WIDTH = width;
        // Always centres, reusing the current image size, which is 98 dp unless an earlier call
        // changed it.
        setupData(seal, ALIGN_CENTER, IMAGE_WIDTH);
    }

    /**
     * 显示
     */
    public void setupData(List<MCertOrderItemSeals> seal, int align, int width) {
        this.IMAGE_WIDTH = width;
        rootView.removeAllViews();
        // A null or empty list leaves the row empty and does not touch the padding.
        if (seal == null || seal.isEmpty()) {
            return;
        }
        if (ASSIGN_CONTROLLER_WIDTH > 0) {
            addItemViewDisplay(seal, align, width);
            return;
        }
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so this runs for only one layout. The row is cleared again in
                // case another call drew into it in the meantime; with two pending calls, the one
                // that runs last decides the row.
                MobileCertSealImageHorizontalView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rootView.removeAllViews();
                ASSIGN_CONTROLLER_WIDTH = MobileCertSealImageHorizontalView.this.getMeasuredWidth();
                addItemViewDisplay(seal, align, width);
            }
        });
    }


    private void addItemViewDisplay(List<MCertOrderItemSeals> seal, int align, int width) {
        int controllerWidth = ASSIGN_CONTROLLER_WIDTH;
        // Total row width: 3 seals of 98 dp with 20 dp gaps give 3*98 + 2*20 = 334 dp. In a 400 dp
        // view, centring pads (400 - 334) / 2 = 33 dp and right alignment pads 66 dp.
        int realWidth = (IMAGE_WIDTH * seal.size()) + (ITEM_IMAGE_MARGIN * (seal.size() - 1));
        if (realWidth > controllerWidth) {
            //宽度越界,居左
            setPadding(0, 0, 0, 0);
        } else {
            int alignPadding;
            if (align == ALIGN_CENTER) {
                alignPadding = (controllerWidth - realWidth) / 2;
            } else if (align == ALIGN_RIGHT) {
                alignPadding = controllerWidth - realWidth;
            } else {
                alignPadding = 0;
            }
            setPadding(alignPadding, 0, 0, 0);
        }
        for (int i = 0; i < seal.size(); i++) {
            ImageView ivSeal = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH);
            // The first image has no left margin, matching the n - 1 gaps counted above.
            layoutParams.setMargins(i == 0 ? 0 : ITEM_IMAGE_MARGIN, 0, 0, 0);
            ivSeal.setLayoutParams(layoutParams);
            rootView.addView(ivSeal);
            QCertSealDisplayHelper.displaySealImage(ivSeal, seal.get(i));
        }
    }
}
