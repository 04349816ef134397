/*
 * Lists the certificates held by QMobileCertDB in two swipeable tabs, enterprise at position 0 and
 * personal at position 1, each backed by a QMobileCertListFragment. A MagicIndicator tab strip and
 * a ViewPager are built over the same arrays, so mTabNames and mFragments must be filled before
 * initIndicator and initViewPager run. initData also picks the starting tab from the stored
 * certificates and an optional intent extra. The header's right button opens the PIN and biometric
 * settings screen, and it is enabled only when at least one certificate exists.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.constant.Constants;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.fragment.QMobileCertListFragment;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.MagicIndicator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.ViewPagerHelper;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.CommonNavigator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.jaltenia.sdk.mobilecert.ui.magicIndicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.jaltenia.sdk.mobilecert.util.QCommonUtil;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QMobileCertManagerActivity extends CommonActivity {
    /**
     * Tab labels in the same order as mFragments. Both adapters' getCount return this array's
     * length, so it sets the number of tabs and pages.
     */
    private String[] mTabNames;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Filled once in initData. The pager adapter returns these same instances by position rather
     * than creating new fragments.
     */
    private ArrayList<QMobileCertListFragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qmobile_cert_manager;
    }

    @Override
    protected void initValue() { }

    @Override
    protected void initView() {
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initEvent() { }

    @Override
    protected void initData() {
        // Must be assigned before initIndicator and initViewPager below, because both adapters
        // read its length and would fail on null.
        mTabNames = new String[]{getString(R.string.qys_cert_manager_tab_company), getString(R.string.qys_cert_manager_tab_personal)};
        QMobileCertDB manager = QMobileCertDB.getInstance();
        setHeaderTitle(getString(R.string.qys_cert_title));
        // loadAll is read here to enable the settings button only when the database holds at least
        // one certificate.
        enableRightPrimary(manager.loadAll().size() > 0);
        setRightPrimaryText(getString(R.string.iconfont_setting));
        setRightPrimaryTextColor(QCommonUtil.getColor(this,R.color.lib_text_second_new));
        setRightPrimaryTextSize(22);
        // The add order defines the positions: 0 is enterprise and 1 is personal, matching the
        // order of mTabNames.
        mFragments.add(QMobileCertListFragment.newInstance(CertApplyType.ENTERPRISE));
        mFragments.add(QMobileCertListFragment.newInstance(CertApplyType.PERSONAL));
        initIndicator();
        initViewPager();
        // Open the personal tab only when every stored cert is personal; an explicit index overrides it
        AtomicInteger tabIndex = new AtomicInteger(0);
        // Worked example: if the certificates are [personal, enterprise], the index is set to 1
        // and then back to 0, so the enterprise tab opens. If all are personal, it stays at 1;
        // with none, it stays at 0. AtomicInteger is used only as a mutable holder that the lambda
        // can write to.
        if (manager.getCount() > 0) {
            tabIndex.set(1);
            manager.loadAll().forEach(mobileCert -> {
                if (!mobileCert.isPersonal()) {
                    tabIndex.set(0);
                }
            });
        }
        // Defaults to -1 when the extra is absent. Only 0 and 1 override the computed tab, so a
        // missing or out-of-range value such as 5 leaves it unchanged.
        int index = getIntent().getIntExtra(Constants.INTENT_EXTRA_INDEX, -1);
        switch (index) {
            case 0:
            case 1:
                tabIndex.set(index);
                break;
        }
        // This runs after initViewPager has set the adapter, so the requested page exists. The
        // true argument animates the switch.
        mViewPager.setCurrentItem(tabIndex.get(), true);
    }

    @Override
    public void onRightPrimaryClick(View view) {
        startActivity(new Intent(this, QMobileCertPwdSettingActivity.class));
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The badge view only wraps the coloured title here; no badge content is set on
                // it.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTabNames[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.lib_text_primary_new));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.lib_blue_normal));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured per title, so tapping a tab moves the pager to
                        // that same position.
                        mViewPager.setCurrentItem(index);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is 2dp high and spans the title's content width.
                indicator.setLineHeight(QDisplayUtil.dp2px(mContext, 2f));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                List<Integer> list = new ArrayList<>();
                list.add(getResources().getColor(R.color.lib_blue_normal));
                // A one-colour list keeps the underline the same blue on every tab.
                indicator.setColorList(list);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    private void initViewPager() {
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabNames.length;
            }

            @Override
            public Fragment getItem(int index) {
                // Returns the prebuilt fragment for positions 0 and 1. These are the only valid
                // indexes, because getCount equals the number of tab names.
                return mFragments.get(index);
            }
        };
        // Links the indicator to the pager's scroll and selection so the underline and title
        // colours follow swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

}
