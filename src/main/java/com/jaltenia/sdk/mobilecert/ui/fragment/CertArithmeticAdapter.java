/*
 * Lists stored certificates as selectable cards, with exactly one card selected at a time through
 * selectPos. The constructor preselects the certificate whose public-key digest equals the
 * last-used value saved in preferences. Binding draws the selected card with a blue border and a
 * visible flag, and every other card with a grey border. A tap moves selectPos and rebinds all
 * rows. selectPos is public, so the current choice can be read from outside the adapter.
 */
package com.jaltenia.sdk.mobilecert.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.ShapeViewRelativeLayout;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import java.util.List;

public class CertArithmeticAdapter extends RecyclerView.Adapter {
    private List<MobileCertEntity> mData;
    /**
     * Defaults to the first row when nothing was saved or no digest matches. With an empty list it
     * points at no row.
     */
    public int selectPos = 0;

    public CertArithmeticAdapter(Context context, List<MobileCertEntity> mData) {

        // The first match wins: if the saved digest equals the digest of the item at index 2,
        // selectPos becomes 2 and the loop stops.
        String certArithmeticLastUsed = QPrefUtil.getCertArithmeticLastUsed(context);
        if (!TextUtils.isEmpty(certArithmeticLastUsed) && mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                if (certArithmeticLastUsed.equals(mData.get(i).getPubDigest())) {
                    selectPos = i;
                    break;
                }
            }
        }
        this.mData = mData;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CertRecordVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cert_item_arithmetic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CertRecordVH vh = (CertRecordVH) holder;

        MobileCertEntity entity = mData.get(position);
        vh.itemCertName.setText(entity.getCommonName());
        // The second line shows the expand1 text followed by the name of the algorithm enum
        // constant in parentheses.
        vh.itemCertCa.setText(String.format("%s(%s)", entity.getExpand1(), entity.getCertAlg().name()));

        //选中逻辑.
        vh.root.setStrokeColor(Color.parseColor(selectPos == position ? "#015BED" : "#E5E7EA"));
        vh.ivFlag.setVisibility(selectPos == position ? View.VISIBLE : View.GONE);

        // notifyDataSetChanged rebinds every row, so the previously selected card loses its blue
        // border and flag in the same pass that marks the new one.
        vh.root.setOnClickListener(v -> {
            selectPos = position;
            notifyDataSetChanged();
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mData != null ? mData.size() : 0;
    }

    class CertRecordVH extends RecyclerView.ViewHolder {
        private ShapeViewRelativeLayout root;
        private TextView itemCertName;
        private TextView itemCertCa;
        private ImageView ivFlag;

        public CertRecordVH(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_holder);
            itemCertName = itemView.findViewById(R.id.item_certname);
            itemCertCa = itemView.findViewById(R.id.item_cert_ca);
            ivFlag = itemView.findViewById(R.id.iv_flag);
        }
    }

}
