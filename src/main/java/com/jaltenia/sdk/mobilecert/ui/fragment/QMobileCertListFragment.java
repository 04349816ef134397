/*
 * Lists the locally stored certificates of one applicant type, personal or enterprise, chosen
 * through newInstance. Each row is then filled in asynchronously. initData loads every entity from
 * QMobileCertDB, keeps those of the chosen type, orders them, and wraps each in a
 * QMobielCertItemInfo stored in mDatas, the list shared with QysCertAdapter. For each certificate
 * it fires three requests: seal images, sign logs and a validity check. Each callback writes into
 * the same info object and refreshes the whole adapter. Pull-to-refresh reruns initData, and
 * syncCertUseLogs re-requests only the sign logs.
 */
package com.jaltenia.sdk.mobilecert.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonFragment;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLog;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLogWrap;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.net.model.type.CertOperatorEnum;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.EmptyView;
import com.jaltenia.sdk.mobilecert.util.helper.QCertValidteHelper;
import com.jaltenia.sdk.mobilecert.util.helper.QYSQrCodeHelp;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 云证书页面
 */
public class QMobileCertListFragment extends CommonFragment {
    /**
     * Bundle key under which newInstance stores the applicant type and initData reads it back.
     */
    private static final String CERT_TYPE = "CERT_TYPE";

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private Button btnApply, btnScan;

    /**
     * The adapter receives this exact list instance, so items added here and fields changed by
     * callbacks show up after notifyDataSetChanged.
     */
    private List<QMobielCertItemInfo> mDatas = new ArrayList<>();
    private QysCertAdapter mAdapter;

    private CertApplyType certApplyType;

    private LinearLayout llBottomHolder;

    public static QMobileCertListFragment newInstance(CertApplyType certApplyType) {
        QMobileCertListFragment fragment = new QMobileCertListFragment();
        Bundle args = new Bundle();
        args.putSerializable(CERT_TYPE, certApplyType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_mobile_cert_list;
    }

    @Override
    public boolean isEnableRefresh() {
        return true;
    }

    @Override
    protected void initView(View contentView) {
        swipeLayout = findViewById(R.id.swipelayout);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_view);
        btnApply = findViewById(R.id.btn_apply);
        btnScan = findViewById(R.id.btn_scan);
        llBottomHolder = findViewById(R.id.rel_apply_holder);
    }

    @Override
    protected void initData() {
        // Clearing first lets a refresh rebuild the rows without duplicating entries. A new
        // adapter is also created on each call.
        mDatas.clear();
        // Without arguments certApplyType stays as it was, which is null on the first call. A null
        // type matches neither filter branch, so the list ends up empty.
        if (getArguments() != null) {
            certApplyType = (CertApplyType) getArguments().getSerializable(CERT_TYPE);
        }

        mAdapter = new QysCertAdapter(getActivity(), mDatas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        List<MobileCertEntity> accountList = QMobileCertDB.getInstance().loadAll();
        // Non-revoked certificates sort before revoked ones because false orders before true, and
        // ties sort by _id descending. For example, ids 3 (revoked), 5 and 7 come out as 7, 5, 3.
        accountList.stream()
                .filter(accountItem -> (accountItem.isPersonal() && certApplyType == CertApplyType.PERSONAL)
                        || ((!accountItem.isPersonal()) && certApplyType == CertApplyType.ENTERPRISE))
                .sorted(Comparator.comparing(MobileCertEntity::isCertRevoke).thenComparing(MobileCertEntity::get_id, Comparator.reverseOrder()))
                .forEach(accountItem -> {
                    QMobielCertItemInfo info = new QMobielCertItemInfo();
                    info.entity = accountItem;
                    mDatas.add(info);

                    // The three requests go out for each certificate without waiting on one
                    // another. Their callbacks can land in any order, and each one only touches
                    // its own info object.
                    requestItemSealImages(info);

                    requestCertSignInfo(info);

                    // The status code arrives later than the row itself, so until then the card
                    // binds with the info's initial status code.
                    QCertValidteHelper.requestCertInfoAndCheckValid(info.entity, certStatuCode -> {
                        info.certStatuCode = certStatuCode;
                        mAdapter.notifyDataSetChanged();
                    });
                });
        if (certApplyType == CertApplyType.ENTERPRISE) {
            btnApply.setText(R.string.qys_cert_manager_apply_company);
        } else {
            btnApply.setText(R.string.qys_cert_manager_apply_personal);
        }

        if (mDatas.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setupData(certApplyType == CertApplyType.ENTERPRISE ? "暂无印章" : "暂无签名", "", R.drawable.icon_empty_data);
            // With no certificates no requests are sent, so a running refresh spinner is stopped
            // right away.
            if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
        }

        btnApply.setOnClickListener((view -> {
            QYSQrCodeHelp.jumpToApplyMobileCertByH5(getActivity(), certApplyType);
        }));
        // A refresh rebuilds everything through initData. Because no callback stops the spinner,
        // it is turned off after 2 seconds if it is still running.
        swipeLayout.setOnRefreshListener(() -> {
            initData();
            if (swipeLayout.isRefreshing()) swipeLayout.postDelayed(() -> swipeLayout.setRefreshing(false), 2000);
        });

        btnScan.setVisibility(View.GONE);

        // The whole bottom apply area is hidden unless a private environment URL is stored.
        llBottomHolder.setVisibility(TextUtils.isEmpty(QPrefUtil.getPrivMobileCertEnvUrl(getActivity())) ? View.GONE : View.VISIBLE);
    }

    //根据pubDigest-同步 "公钥摘要" 使用情况.
    public void syncCertUseLogs(String pubDigest) {
        mDatas.stream().filter(info -> (TextUtils.isEmpty(pubDigest) || pubDigest.equals(info.entity.getPubDigest())))
                .forEach(this::requestCertSignInfo);
    }

    private void requestItemSealImages(QMobielCertItemInfo info) {
        new QCertSignM().getMobileCertSealsByPubDigest(getActivity(), info.entity.getPubDigest(),
                new QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<MCertOrderItemSeals>> response) {
                        // Only a SUCCESS code stores the seal list. Other codes and errors leave
                        // the previous sealList in place.
                        if (response.code == HttpCode.SUCCESS) {
                            //有数据-SEAL
                            info.sealList = response.result;
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {

                    }
                });
    }

    private void requestCertSignInfo(QMobielCertItemInfo info) {
        new QCertSignM().getMobileCertSignLogs(getActivity(), info.entity.getPubDigest(), null, 1, Integer.MAX_VALUE,
                new QHttpCallback<BaseResponse<MCertSignLogWrap>>() {
                    @Override
                    public void onSuccess(BaseResponse<MCertSignLogWrap> response) {
                        MCertSignLogWrap result = response.result;

                        // The first log is taken as the latest operation. signCount counts only
                        // logs whose operate field equals the SIGN constant's name, so three logs
                        // with two marked SIGN give 2. An empty result keeps the previous values.
                        if (response.code == HttpCode.SUCCESS && result != null && !result.result.isEmpty()) {
                            //最近一次操作. 最近一次签名.
                            MCertSignLog signLog = result.result.get(0);
                            info.lastOperator = signLog.displayLogWithTime();
                            info.signCount = result.result.stream().filter(log -> CertOperatorEnum.SIGN.name().equals(log.operate)).collect(Collectors.toList()).size();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {

                    }
                });
    }

}
