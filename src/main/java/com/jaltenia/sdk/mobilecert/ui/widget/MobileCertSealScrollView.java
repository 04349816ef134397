/*
 * Pages through seal images one at a time with a ViewPager, flanked by left and right arrow
 * buttons and a row of dots that marks the current page. setupData stores the list, rebuilds the
 * dots, installs a fresh adapter and wires up the arrows and the page listener. The adapter reads
 * the stored list directly, so it always reflects the list from the latest setupData call. Every
 * page change reports the seal now shown to the caller's listener, and the first seal is reported
 * at once because the pager opens on page 0.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.TagShapeView;
import com.jaltenia.sdk.mobilecert.util.QCommonUtil;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.helper.QCertSealDisplayHelper;

import java.util.List;

public class MobileCertSealScrollView extends RelativeLayout {
    /**
     * Shared by setupData, the page listener and the adapter; replaced on each setupData call.
     */
    private List<MCertOrderItemSeals> mDatas;
    private ViewPager viewPager;
    private ImageView ivLeft;
    private ImageView ivRight;
    private LinearLayout llDotHolder;
    private Context mContext;
    private SealPageAdapter adapter;

    public MobileCertSealScrollView(Context context) {
        this(context, null);
    }

    public MobileCertSealScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileCertSealScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_mobile_cert_seal_scroll, this);
        viewPager = findViewById(R.id.seal_viewpage);
        ivLeft = findViewById(R.id.iv_seal_left);
        ivRight = findViewById(R.id.iv_seal_right);
        llDotHolder = findViewById(R.id.ll_dot_holder);
    }

    public void setupData(List<MCertOrderItemSeals> mDatas, OnItemSelectListener listener) {
        this.mDatas = mDatas;
        // A null or empty list returns here, before the dots, arrows, adapter or listeners are
        // touched.
        if (this.mDatas == null || this.mDatas.isEmpty()) {
            return;
        }
        // Arrows and dots appear only for more than one seal. The pager opens at page 0, so only
        // the left arrow starts disabled. Dots and arrows of an earlier call are replaced.
        llDotHolder.removeAllViews();
        if (this.mDatas.size() > 1) {
            initDotView(this.mDatas.size());
            llDotHolder.setVisibility(VISIBLE);
            ivLeft.setVisibility(VISIBLE);
            ivRight.setVisibility(VISIBLE);
            ivLeft.setEnabled(false);
            ivLeft.setImageResource(R.drawable.ic_cert_detail_left_disable);
            ivRight.setEnabled(true);
            ivRight.setImageResource(R.drawable.ic_cert_detail_right);
        } else {
            llDotHolder.setVisibility(GONE);
            ivLeft.setVisibility(GONE);
            ivRight.setVisibility(GONE);
        }
        // Reported directly because the page listener is attached only below and reports later
        // changes, not the opening page.
        listener.onItemSelect(this.mDatas.get(0));
        // A new adapter on each call makes the pager rebuild its pages. getItemPosition returning
        // POSITION_NONE also makes any notifyDataSetChanged drop pages that are already built.
        adapter = new SealPageAdapter();
        viewPager.setAdapter(adapter);
        // Each arrow moves one page. A disabled arrow delivers no clicks, so at either end the
        // pager is not asked to move past the first or last page.
        ivLeft.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        ivRight.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        // setOnPageChangeListener holds a single listener, so the one from an earlier call is
        // replaced, not added to.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Arrow and dot state change only when there is more than one seal. With three
                // seals, page 0 disables left, page 2 disables right and page 1 enables both; each
                // arrow's image follows its enabled state.
                if (MobileCertSealScrollView.this.mDatas.size() > 1) {
                    ivLeft.setEnabled(position != 0);
                    ivLeft.setImageResource(ivLeft.isEnabled() ? R.drawable.ic_cert_detail_left : R.drawable.ic_cert_detail_left_disable);
                    ivRight.setEnabled(position != mDatas.size() - 1);
                    ivRight.setImageResource(ivRight.isEnabled() ? R.drawable.ic_cert_detail_right : R.drawable.ic_cert_detail_right_disable);
                    resetDotSelect(position);
                }
                listener.onItemSelect(MobileCertSealScrollView.this.mDatas.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void resetDotSelect(int position) {
        // Every child of the holder is cast to TagShapeView, which holds as long as only
        // initDotView fills it.
        for (int i = 0; i < llDotHolder.getChildCount(); i++) {
            TagShapeView childAt = (TagShapeView) llDotHolder.getChildAt(i);
            childAt.setSolidColor(QCommonUtil.getColor(mContext, i == position ? R.color.lib_blue_normal : R.color.lib_fill_special));
        }
    }

    /**
     * Builds size dots of 6 dp with a 3 dp radius, so each is a circle, spaced 8 dp apart; the
     * first starts highlighted to match page 0.
     */
    private void initDotView(int size) {
        for (int i = 0; i < size; i++) {
            TagShapeView view = new TagShapeView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(QDisplayUtil.dp2px(mContext, 6), QDisplayUtil.dp2px(mContext, 6));
            if (i != 0) {
                layoutParams.setMargins(QDisplayUtil.dp2px(mContext, 8), 0, 0, 0);
            }
            view.setSolidColor(QCommonUtil.getColor(mContext, i == 0 ? R.color.lib_blue_normal : R.color.lib_fill_special));
            view.setLayoutParams(layoutParams);
            view.setRadius(QDisplayUtil.dp2px(mContext, 3));
            llDotHolder.addView(view);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(MCertOrderItemSeals seal);
    }

    class SealPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a full-size RelativeLayout holding a 96 dp seal image centred
            // horizontally. The rule is added after setLayoutParams but on the same params object,
            // so it still applies.
            RelativeLayout layout = new RelativeLayout(container.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);


            ImageView view = new ImageView(container.getContext());

            LayoutParams imgLayout = new LayoutParams(QDisplayUtil.dp2px(mContext, 96), QDisplayUtil.dp2px(mContext, 96));
            view.setLayoutParams(imgLayout);
            imgLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            QCertSealDisplayHelper.displaySealImage(view, mDatas.get(position));
            layout.addView(view);
            container.addView(layout);
            // The page layout itself is the key object, so isViewFromObject compares by identity
            // and destroyItem removes it directly.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
