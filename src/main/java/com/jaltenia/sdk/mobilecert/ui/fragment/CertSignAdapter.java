/*
 * Shows how many times each file was signed. updateSignData turns a map from file name to inner
 * counts into one MCertSignItem per file, summing the inner values. Each row shows the file name
 * and its total. Tapping a name shows the full name in a toast, but only when the text was cut off
 * with an ellipsis. updateSignData does not notify the adapter itself, so changes made after the
 * list is attached need a notify call before they appear.
 */
package com.jaltenia.sdk.mobilecert.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignItem;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CertSignAdapter extends RecyclerView.Adapter {
    private List<MCertSignItem> mData;

    /**
     * Leaves mData null, so getItemCount reports 0 until updateSignData runs.
     */
    public CertSignAdapter() {
    }

    public CertSignAdapter(Map<String, Map<String, Integer>> data) {
        updateSignData(data);
    }

    /**
     * 统计使用情况
     * key-fileName
     */
    public void updateSignData(Map<String, Map<String, Integer>> data) {
        // The existing list is reused and cleared, so each call replaces the previous rows rather
        // than appending to them.
        if (mData == null)
            mData = new ArrayList<>();
        else
            mData.clear();
        // Row order follows the iteration order of the outer map. The inner keys are discarded:
        // for example, "a.pdf" mapped to {x=2, y=3} becomes one row with count 5.
        data.forEach((k, v) -> {
            //allCount
            MCertSignItem item = new MCertSignItem();
            item.fileName = k;
            v.forEach((k1, v1) -> {
                item.count += v1;
            });
            mData.add(item);
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CertRecordVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cert_item_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CertRecordVH vh = (CertRecordVH) holder;

        MCertSignItem entity = mData.get(position);

        vh.itemTvFileName.setText(entity.fileName);
        // Inserts the total into the "signed N times" label.
        vh.itemTvCount.setText(String.format("已签%d次", entity.count));

        vh.itemTvFileName.setOnClickListener(v -> {
            try {
                // A last line with an ellipsis count above zero means the name was truncated. If
                // the text has not been laid out yet, getLayout is null, and the catch turns the
                // tap into a no-op.
                int ellipsisCount = vh.itemTvFileName.getLayout().getEllipsisCount(vh.itemTvFileName.getLineCount() - 1);
                if (ellipsisCount > 0) {
                    QToastUtils.show(vh.itemTvFileName.getContext(), vh.itemTvFileName.getText().toString());
                }
            } catch (Exception e) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class CertRecordVH extends RecyclerView.ViewHolder {
        private TextView itemTvFileName;
        private TextView itemTvCount;

        public CertRecordVH(View itemView) {
            super(itemView);
            itemTvFileName = itemView.findViewById(R.id.item_sign_tv_filename);
            itemTvCount = itemView.findViewById(R.id.item_sign_tv_count);
        }
    }

}
