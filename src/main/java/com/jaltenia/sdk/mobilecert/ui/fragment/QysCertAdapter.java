/*
 * Binds each QMobielCertItemInfo to a certificate card showing the holder name, a personal or
 * company icon, last operation, sign count, validity, seal thumbnails and a coloured status tag.
 * The detail link opens QMobileCertDetailActivity with the info as an extra. The card reads the
 * info fields at bind time, so values that QMobileCertListFragment fills in later appear on the
 * next notifyDataSetChanged.
 */
package com.jaltenia.sdk.mobilecert.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.constant.Constants;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertDetailActivity;
import com.jaltenia.sdk.mobilecert.ui.widget.IconFontView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertItemDescView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;
import com.jaltenia.sdk.mobilecert.ui.widget.recycleview.BaseRecyclerAdapter;
import com.jaltenia.sdk.mobilecert.ui.widget.recycleview.BaseViewHolder;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.TagShapeView;
import com.jaltenia.sdk.mobilecert.util.QCommonUtil;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

import java.util.List;

public class QysCertAdapter extends BaseRecyclerAdapter<QMobielCertItemInfo> {

    /**
     * mData is not declared here, so it is the base adapter's field. Assigning the caller's list
     * keeps rows reading the same list the fragment fills.
     */
    public QysCertAdapter(Context context, List<QMobielCertItemInfo> data) {
        super(context, data);
        mData = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QysCertVH(inflate(R.layout.view_item_cert, parent));
    }

    class QysCertVH extends BaseViewHolder<QMobielCertItemInfo> {
        private MobileCertItemDescView midvOperator, midvSignCount, midvValidate;
        private TextView tvDetail, tvCertApplyer;
        private IconFontView ifvFlag;
        private MobileCertSealImageHorizontalView sealImageHorizontalView;

        private TagShapeView tagCertStatus;

        public QysCertVH(View itemView) {
            super(itemView);
            midvOperator = itemView.findViewById(R.id.midv_operator);
            midvSignCount = itemView.findViewById(R.id.midv_signcount);
            midvValidate = itemView.findViewById(R.id.midv_validate);
            tvDetail = itemView.findViewById(R.id.tv_cert_detail);
            ifvFlag = itemView.findViewById(R.id.item_ifv_flag);
            tvCertApplyer = itemView.findViewById(R.id.item_tv_cert_title);
            sealImageHorizontalView = itemView.findViewById(R.id.seal_image_horizontal);

            tagCertStatus = itemView.findViewById(R.id.tsv_status);
        }

        @Override
        public void onBindViewHolder(int position, List<QMobielCertItemInfo> list) {
            QMobielCertItemInfo info = list.get(position);
            tvCertApplyer.setText(info.entity.getCommonName());

            // isPersonal picks the icon-font glyph: the account glyph for personal certificates,
            // the company glyph otherwise.
            ifvFlag.setText(mContext.getString(info.entity.isPersonal() ? R.string.iconfont_find_account : R.string.iconfont_cert_company));

            midvOperator.setupData(info.lastOperator);
            // Appends the unit 份 to the count, which stays at its initial value until the sign
            // logs arrive.
            midvSignCount.setupData(info.signCount + "份");
            midvValidate.setupData(info.getValidity());
            // The seal strip width is the screen width minus 72dp. On a 1080 px screen at density
            // 3 that is 1080 minus 216, or 864 px.
            int drawWidth = QDisplayUtil.getScreenWidth(mContext) - QDisplayUtil.dp2px(mContext, 72);
            sealImageHorizontalView.setupData(info.sealList, drawWidth);

            tagCertStatus.setText(info.getSealStatus().getDesc());
            // NORMAL gets green on light green, INVALID and DISABLE share grey, and REVOKE gets
            // red on light orange. A status outside these cases would leave the colours a recycled
            // holder had from its previous bind.
            switch (info.getSealStatus()) {
                case NORMAL:
                    tagCertStatus.setTextColor(QCommonUtil.getColor(mContext, R.color.lib_green_normal));
                    tagCertStatus.setSolidColor(Color.parseColor("#E9F7ED"));
                    break;
                case INVALID:
                case DISABLE:
                    tagCertStatus.setTextColor(QCommonUtil.getColor(mContext, R.color.lib_text_third_new));
                    tagCertStatus.setSolidColor(QCommonUtil.getColor(mContext, R.color.lib_fill_bg_hoval));
                    break;
                case REVOKE:
                    tagCertStatus.setTextColor(QCommonUtil.getColor(mContext, R.color.lib_red_normal));
                    tagCertStatus.setSolidColor(Color.parseColor("#FFF3E8"));
                    break;
            }


            tvDetail.setOnClickListener((view -> {
                Intent intent = new Intent(mContext, QMobileCertDetailActivity.class);
                // The new-task flag lets startActivity work even when mContext is not an Activity
                // context. The info extra travels through the Intent, so its type must be
                // Serializable or Parcelable.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.INTENT_EXTRA, info);
                mContext.startActivity(intent);
            }));
        }



    }

}
