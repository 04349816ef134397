/*
 * Shows the detail screen of a mobile certificate: the certificate's fields, a strip of its seals,
 * and a paged list of operation logs for the chosen seal. initData reads the item from the intent
 * and fetches the certificate and the seal list from the server when either is missing. Picking a
 * seal or pulling to refresh restarts the log list at page 1 through requestRefreshData, while the
 * adapter's pull-to-load listener fetches later pages through requestData. mDatas, mCurrentPage
 * and mCurrentSealId are shared by the request callbacks and the inner adapter, which maps each
 * log's operate string to a CertOperatorEnum to pick its icon, text and action button.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.CommonActivity;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.Constants;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLog;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLogWrap;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.net.model.type.CertOperatorEnum;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.IconFontView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertItemDescView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealScrollView;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QCertSealDetailDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QCertSignMergeDetailDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.recycleview.PullToLoadAdapter;
import com.jaltenia.sdk.mobilecert.util.CertUtil;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.SpannableStringUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class QMobileCertDetailActivity extends CommonActivity {
    /**
     * Read from the intent in initData; its entity and sealList are filled in place when the
     * server returns the missing certificate or seals.
     */
    private QMobielCertItemInfo itemInfo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;
    private TextView tvCertApplyer;
    private MobileCertSealScrollView sealScrollView;
    /**
     * Stays null until a seal is picked in the seal strip; it is sent with every log request and
     * copied onto a sign log before its detail dialog opens.
     */
    private String mCurrentSealId;
    private MobileCertItemDescView midvCertStatus;
    private MobileCertItemDescView midvCertOperator;
    private MobileCertItemDescView midvCertValidate;
    private MobileCertItemDescView midvCertSericalizedId;
    private MobileCertItemDescView midvCertPublish;
    private MobileCertItemDescView midvCertAlg;
    private RecyclerView mRecycleView;
    /**
     * Backing list of the adapter; it grows by one page per successful response and is emptied
     * only by requestRefreshData.
     */
    private List<MCertSignLog> mDatas = new ArrayList<>();
    private CertRecordAdapter mAdapter;
    /**
     * One-based page that the next requestData call fetches; a success sets it from the server's
     * page number and then advances it when more pages remain.
     */
    private int mCurrentPage = 1;//当前页
    private int mTotalPage;//总页数
    /**
     * Incremented for each log request so callbacks can tell whether they answer the latest one.
     */
    private int mLogRequest;//最近一次日志请求

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qmobile_cert_detail;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = findViewById(R.id.refresh_holder);
        scrollView = findViewById(R.id.scroll_view);
        tvCertApplyer = findViewById(R.id.tv_cert_applyer);
        sealScrollView = findViewById(R.id.seal_scroll_view);
        midvCertStatus = findViewById(R.id.midv_cert_status);
        midvCertOperator = findViewById(R.id.midv_cert_operator);
        midvCertValidate = findViewById(R.id.midv_cert_validate);
        midvCertSericalizedId = findViewById(R.id.midv_cert_sericalizeId);
        midvCertPublish = findViewById(R.id.midv_cert_publish);
        midvCertAlg = findViewById(R.id.midv_cert_alg);
        mRecycleView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        // mAdapter is built in initData, so this relies on initData having run before initEvent.
        mAdapter.setOnProgressListener(new PullToLoadAdapter.OnProgressListener() {
            @Override
            public void nextPage() {
                // mCurrentPage was already advanced by the last successful response, so this
                // fetches the next page.
                mAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                mAdapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void tryAgain() {
                // A failed request leaves mCurrentPage unchanged, so retrying asks for the same
                // page again.
                requestData();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            requestRefreshData();
        });
    }

    @Override
    protected void initData() {
        setHeaderTitle(getString(R.string.qys_cert_detail_title));
        itemInfo = (QMobielCertItemInfo) getIntent().getSerializableExtra(Constants.INTENT_EXTRA);
        // An entity without a stored certificate is fetched first, and setUpdata runs from the
        // callback; otherwise the fields are filled at once.
        if(TextUtils.isEmpty(itemInfo.entity.getCertBase64())) {
            requestCertInfo(itemInfo.entity);
        } else {
            setUpdata();
        }
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CertRecordAdapter();
        mAdapter.addBindScrollView(scrollView);
        mRecycleView.setAdapter(mAdapter);
        // A null sealList means the seals were never loaded; a non-null one, even empty, is used
        // as is.
        if(itemInfo.sealList == null) {
            requestItemSealImages(itemInfo);
        } else {
            // Choosing a seal switches the log filter to that seal and reloads the logs from page
            // 1.
            sealScrollView.setupData(itemInfo.sealList,seals -> {
                mCurrentSealId = seals.id;
                requestRefreshData();
            });
        }
    }

    /**
     * Fetches the seals for the certificate's public key digest and stores them on info, which is
     * itemInfo here, before filling the seal strip. A non-success code or a network error leaves
     * the strip empty without any message.
     */
    private void requestItemSealImages(final QMobielCertItemInfo info) {
        QCertSignM certSignM = new QCertSignM();
        certSignM.getMobileCertSealsByPubDigest(this, info.entity.getPubDigest(), new QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MCertOrderItemSeals>> listBaseResponse) {
                if(listBaseResponse.code == HttpCode.SUCCESS) {
                    info.sealList = listBaseResponse.result;
                    sealScrollView.setupData(itemInfo.sealList,seals -> {
                        mCurrentSealId = seals.id;
                        requestRefreshData();
                    });
                }
            }

            @Override
            public void onError(int code, Exception e) {

            }
        });
    }

    /**
     * Parses the stored Base64 certificate to show its serial number in hexadecimal; the other
     * fields come from the entity and itemInfo. The status set here is overwritten by the first
     * log once logs load.
     */
    private void setUpdata() {
        X509Certificate certInfo = CertUtil.getCertInfo(itemInfo.entity.getCertBase64());
        midvCertPublish.setupData(itemInfo.entity.getExpand1());
        tvCertApplyer.setText(itemInfo.entity.getCommonName());
        midvCertStatus.setupData(itemInfo.getSealStatus().getDesc());
        midvCertValidate.setupData(itemInfo.getValidity());
        midvCertSericalizedId.setupData(certInfo.getSerialNumber().toString(16));
        // Any algorithm other than SM2 is labelled as RSA.
        midvCertAlg.setupData(itemInfo.entity.getCertAlg() == CertApplyAlg.SM2?"国密算法(SM2)":"国际算法(RSA)");
    }

    /**
     * Fetches the certificate by public key digest; on success it is stored on the entity,
     * persisted through QMobileCertDB and then displayed. A success code with a null result
     * changes nothing and shows no message.
     */
    private void requestCertInfo(MobileCertEntity entity) {
        QCertSignM certSignM = new QCertSignM();
        certSignM.getMobileCertInfoByPubDigest(this, entity.getPubDigest(), new QHttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if(stringBaseResponse.code == HttpCode.SUCCESS && stringBaseResponse.result != null) {
                    itemInfo.entity.setCertBase64(stringBaseResponse.result);
                    QMobileCertDB.getInstance().update(itemInfo.entity);
                    setUpdata();
                }
            }

            @Override
            public void onError(int code, Exception e) {
                QToastUtils.show(QMobileCertDetailActivity.this, R.string.common_error_server);
            }
        });
    }

    /**
     * Resets paging to page 1, clears the loaded logs, unlocks the adapter and clears its footer
     * status before showing the refresh spinner and requesting the first page.
     */
    public void requestRefreshData() {
        mCurrentPage = 1;
        mDatas.clear();
        mAdapter.setLocked(false);
        mAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.NONE);
        mAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }

    private void requestData() {
        // Only the latest request's answer is taken, so one that was pending when another seal was
        // picked or the list refreshed is dropped.
        final int request = ++mLogRequest;
        QCertSignM certSignM = new QCertSignM();
        // Requests page mCurrentPage with 10 logs per page, filtered by the certificate digest and
        // the chosen seal id.
        certSignM.getMobileCertSignLogs(this, itemInfo.entity.getPubDigest(), mCurrentSealId, mCurrentPage,10,new QHttpCallback<BaseResponse<MCertSignLogWrap>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSignLogWrap> logWrapBaseResponse) {
                if(request != mLogRequest) return;
                // Stopping the spinner only after the staleness check leaves it running for the
                // newer request.
                swipeRefreshLayout.setRefreshing(false);
                MCertSignLogWrap logWrap = logWrapBaseResponse.result;
                if(logWrapBaseResponse.code == HttpCode.SUCCESS && logWrap != null) {
                    // The server's page number is taken as the current page. For example pageNo 1
                    // with totalPages 3 sets mCurrentPage to 2 below and keeps loading on; pageNo
                    // 3 with totalPages 3 marks the list complete.
                    mCurrentPage = logWrap.pageNo;
                    mTotalPage = logWrap.totalPages;
                    if(logWrap.result != null && !logWrap.result.isEmpty()) {
                        mDatas.addAll(logWrap.result);
                        // mDatas.get(0) is the first log of the whole list, so on later pages the
                        // operator line and the status still come from the newest entry of page 1.
                        midvCertOperator.setupData(mDatas.get(0).displayLogWithTime());
                        // only the first log decides the displayed status
                        for(MCertSignLog log : mDatas) {
                            if(CertOperatorEnum.SEAL_ACTIVE.name().equals(log.operate)) {
                                midvCertStatus.setupData("启用中");
                            } else if(CertOperatorEnum.SEAL_DISABLE.name().equals(log.operate)) {
                                midvCertStatus.setupData("停用中");
                            }
                            if(CertOperatorEnum.REVOKE_CERT_COMPANY.name().equals(log.operate) || CertOperatorEnum.REVOKE_CERT_PERSONAL.name().equals(log.operate)) {
                                midvCertStatus.setupData("已注销");
                            } else if(CertOperatorEnum.SEAL_INVALID.name().equals(log.operate)) {
                                midvCertStatus.setupData("失效中");
                            }
                            break;
                        }
                    }

                    // A total of 0 pages means no logs at all and also ends loading.
                    if(mTotalPage == 0 || mCurrentPage >= mTotalPage) {
                        mAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.COMPLETE);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mCurrentPage++;
                        mAdapter.setLocked(false);
                        mAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The server's message is shown and the footer switches to ERROR so tryAgain
                    // can re-request the same page.
                    QToastUtils.show(QMobileCertDetailActivity.this, logWrapBaseResponse.message);
                    mAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, Exception e) {
                if(request != mLogRequest) return;
                swipeRefreshLayout.setRefreshing(false);
                QToastUtils.show(QMobileCertDetailActivity.this, R.string.common_error_server);
                mAdapter.setStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Pull-to-load adapter over mDatas; the base class adds the footer whose status the activity
     * switches between NONE, LOADING, COMPLETE and ERROR.
     */
    class CertRecordAdapter extends PullToLoadAdapter {

        @Override
        protected int getItemCountChild() {
            return mDatas.size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolderChild(ViewGroup viewGroup, int i) {
            return new CertRecordVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cert_record,viewGroup,false));
        }

        @Override
        protected void onBindViewHolderChild(RecyclerView.ViewHolder viewHolder, int i) {
            CertRecordVH vh = (CertRecordVH) viewHolder;
            final MCertSignLog log = mDatas.get(i);
            vh.mIfvTime.setText(log.getOperateTime());
            // An operate value that is null or names no enum constant throws inside the try and
            // leaves the row as NULL, which takes the default icon and type text and hits no case
            // below.
            CertOperatorEnum coe = CertOperatorEnum.NULL;
            try {
                coe = CertOperatorEnum.valueOf(log.operate.toUpperCase());
            } catch (Exception e) {}
            vh.mIvFlag.setImageDrawable(mContext.getResources().getDrawable(coe.getDrawRes()));
            vh.mTvOperatorType.setText(coe.getTypeDesc());
            // Resetting visibility and colour first keeps a rebound row from showing the previous
            // bind's detail or action button.
            vh.mTvOperatorDetail.setVisibility(View.GONE);
            vh.mTvActionOperator.setVisibility(View.GONE);
            vh.mTvOperatorDetail.setTextColor(Color.parseColor("#001330"));
            switch (coe) {
                case APPLYCERT:
                    vh.mTvOperatorDetail.setText("将印章激活到当前设备");
                    vh.mTvOperatorDetail.setVisibility(View.VISIBLE);
                    break;
                case CHANGESEAL:
                    vh.mTvOperatorDetail.setText("变更了章面");
                    vh.mTvOperatorDetail.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(log.sealBase64)) {
                        vh.mTvActionOperator.setVisibility(View.VISIBLE);
                        vh.mTvActionOperator.setText("查看变更前章面");
                    }
                    break;
                case SIGN:
                    // For example title "合同" and sealCount 2 give "签署了 《合同》 2次"; the first three
                    // characters and the trailing "2次" are greyed, and the file name replaces an
                    // empty title.
                    String signText = String.format("签署了 《%s》 %d次",TextUtils.isEmpty(log.title) ? log.fileName : log.title,log.sealCount);
                    SpannableString sp = SpannableStringUtils.setColor(signText, 0, 3, Color.parseColor("#667183"));
                    // lastIndexOf finds the trailing count even if the title itself contains the
                    // same digits and character.
                    int countIndex = signText.lastIndexOf(log.sealCount + "次");
                    if(countIndex != -1) {
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#667183")), countIndex, signText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    vh.mTvOperatorDetail.setText(sp);
                    vh.mTvOperatorDetail.setVisibility(View.VISIBLE);
                    // The sign detail button appears only when the log has a title, so a log
                    // showing only the file name gets no button.
                    if(!TextUtils.isEmpty(log.title)) {
                        vh.mTvActionOperator.setVisibility(View.VISIBLE);
                        vh.mTvActionOperator.setText("查看签署详情");
                    }
                    break;
                case DECRYPT:
                case ENCRYPT:
                    String operator = coe == CertOperatorEnum.ENCRYPT ? "进行加密" : "进行解密";
                    if(TextUtils.isEmpty(log.title)) {
                        vh.mTvOperatorDetail.setText("申请" + operator);
                    } else {
                        // Builds "申请对 《title》 " plus the operation; as with signing, the first
                        // three characters and the trailing operation word are greyed.
                        String applyText = String.format("申请对 《%s》 " + operator,log.title);
                        SpannableString sp2 = SpannableStringUtils.setColor(applyText, 0, 3, Color.parseColor("#667183"));
                        int operatorIndex = applyText.lastIndexOf(operator);
                        if(operatorIndex != -1) {
                            sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#667183")), operatorIndex, applyText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        vh.mTvOperatorDetail.setText(sp2);
                    }
                    vh.mTvOperatorDetail.setVisibility(View.VISIBLE);
                    break;
                case SEAL_DISABLE:
                case SEAL_ACTIVE:
                case SEAL_INVALID:
                    // Starts from the enum's own value and appends the reason when present,
                    // labelled "失效原因" for SEAL_INVALID and "原因" for disable or activate.
                    String content = coe.getValue();
                    if(!TextUtils.isEmpty(log.operateReason)) {
                        content = String.format("%s，%s：%s",content,coe == CertOperatorEnum.SEAL_INVALID ? "失效原因" : "原因",log.operateReason);
                    }
                    vh.mTvOperatorDetail.setText(content);
                    vh.mTvOperatorDetail.setVisibility(View.VISIBLE);
                    break;
                case REVOKE_CERT_COMPANY:
                case REVOKE_CERT_PERSONAL:
                    // Revocation rows show a detail line only when a reason was given.
                    if(!TextUtils.isEmpty(log.operateReason)) {
                        vh.mTvOperatorDetail.setText(log.operateReason);
                        vh.mTvOperatorDetail.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Like the row type above, the operate string matches the enum name whatever its case.
            vh.mTvActionOperator.setOnClickListener(v -> {
                // Only CHANGESEAL and SIGN rows can show the button, so other operations never
                // reach these branches.
                if(CertOperatorEnum.CHANGESEAL.name().equalsIgnoreCase(log.operate)) {
                    QCertSealDetailDialog.getInstance(log.sealBase64).show(getSupportFragmentManager(),TAG);
                } else if(CertOperatorEnum.SIGN.name().equalsIgnoreCase(log.operate)){
                    // The sign detail dialog receives the seal currently chosen in the strip
                    // through the log object.
                    log.mCurrentSealId = mCurrentSealId;
                    QCertSignMergeDetailDialog.getInstance(log).show(getSupportFragmentManager(),TAG);
                }
            });
        }

        @Override
        protected int getItemViewTypeChild(int position) {
            return position;
        }

        class CertRecordVH extends RecyclerView.ViewHolder {

            private ImageView mIvFlag;
            private TextView mTvOperatorType;
            private TextView mTvOperatorDetail;
            private TextView mTvActionOperator;
            private IconFontView mIfvTime;
            private View vDivide;

            public CertRecordVH(View itemView) {
                super(itemView);
                mIvFlag = itemView.findViewById(R.id.iv_log_flag);
                mTvOperatorType = itemView.findViewById(R.id.tv_operator_type);
                mTvOperatorDetail = itemView.findViewById(R.id.tv_operator_detail);
                mTvActionOperator = itemView.findViewById(R.id.tv_action_operator);
                mIfvTime = itemView.findViewById(R.id.ifv_time);
                vDivide = itemView.findViewById(R.id.v_divide);
            }
        }
    }
}
