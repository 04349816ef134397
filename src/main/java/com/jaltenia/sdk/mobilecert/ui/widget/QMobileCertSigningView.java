/*
 * Inflates a signing progress panel with a file title, a seal strip and a list backed by
 * CertSignAdapter. startSign shows the panel and resets the counter, and updateSignCount then
 * replaces the totals and the list as counts arrive. The stop button reports to the listener set
 * by setOnItemClick.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.ui.fragment.CertSignAdapter;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;

import java.util.List;
import java.util.Map;

/**
 * Panel shown while the bound seals sign: the file, the seals and the counts so far, with a button
 * that stops the signing.
 */
public class QMobileCertSigningView extends FrameLayout {
    private TextView tvFileName;
    private MobileCertSealImageHorizontalView sealImageView;
    private TextView tvSignCount;
    private final CertSignAdapter adapter = new CertSignAdapter();

    public QMobileCertSigningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_mobile_cert_signing, this);
        tvFileName = findViewById(R.id.tv_file_name);
        sealImageView = findViewById(R.id.seal_image_horizontal);
        tvSignCount = findViewById(R.id.tv_sign_count);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        // Only the stop button is wired; the listener is captured here rather than looked up at
        // click time.
        findViewById(R.id.btn_stop).setOnClickListener(v -> listener.onStopSign());
    }

    public void startSign(MCertSignInfo signInfo, List<MCertOrderItemSeals> seals, DoNext<String> preview) {
        setVisibility(VISIBLE);
        // A null request shows an empty title and makes the title click do nothing.
        tvFileName.setText(signInfo == null ? "" : signInfo.title);
        tvFileName.setOnClickListener(v -> {
            if (signInfo != null && !TextUtils.isEmpty(signInfo.previewUrl)) {
                preview.todo(signInfo.previewUrl);
            }
        });
        sealImageView.setupData(seals, 0);
        // Resets the count text for a new run; the list keeps whatever was last passed to
        // updateSignCount.
        tvSignCount.setText("已签：0次");
    }

    public void updateSignCount(int signCount, Map<String, Map<String, Integer>> countMap) {
        // Each outer key counts as one file: two entries and 5 signatures show 文件：2份   已签：5次.
        tvSignCount.setText(String.format("文件：%d份   已签：%d次", countMap.size(), signCount));
        adapter.updateSignData(countMap);
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onStopSign();
    }
}
