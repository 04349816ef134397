/*
 * Inflates a selection panel, fills it from a sign request, and asks the local certificate helper
 * for the seals usable for that request. A non-empty answer becomes one checked row per seal,
 * enables the confirm button and reports TO_BE_SIGN. A missing-map answer becomes a dialog request
 * whose reason lists what is needed. Confirm hands back the seals still checked, in their listed
 * order. The listener is read when each event fires, so any event raised while it is null is lost.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.helper.QCertSealDisplayHelper;
import com.jaltenia.sdk.mobilecert.util.priv.QMobileCertPrivLocalHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick the local seals that fit a sign request and confirm them. With none that fit
 * it reports why through showEmptyVaildCertDialog.
 */
public class QMobileCertSignSelectView extends FrameLayout {
    private TextView tvTipContent;
    private TextView tvFileName;
    private TextView tvApplyName;
    private LinearLayout llSealHolder;
    private Button btnConfirm;
    /**
     * Parallel to seals: index i of each list belongs to the same row, and confirm relies on that.
     */
    private final List<CheckBox> sealChecks = new ArrayList<>();
    private final List<MCertOrderItemSeals> seals = new ArrayList<>();

    private OnItemClickListener listener;

    public QMobileCertSignSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_mobile_cert_sign_select, this);
        tvTipContent = findViewById(R.id.tv_tip_content);
        tvFileName = findViewById(R.id.tv_file_name);
        tvApplyName = findViewById(R.id.tv_apply_name);
        llSealHolder = findViewById(R.id.ll_seal_holder);
        btnConfirm = findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(v -> confirm());
    }

    /**
     * A null request leaves the panel untouched and makes no helper call.
     */
    public void initPageSelect(MCertSignInfo signInfo) {
        if (signInfo == null) {
            return;
        }
        tvFileName.setText(signInfo.title);
        // Clicks are ignored when there is no listener or the preview URL is empty.
        tvFileName.setOnClickListener(v -> {
            if (listener != null && !TextUtils.isEmpty(signInfo.previewUrl)) {
                listener.onDocPreview(signInfo.previewUrl);
            }
        });
        // Shown only when there is text to show.
        if (!TextUtils.isEmpty(signInfo.userName)) {
            tvApplyName.setVisibility(VISIBLE);
            tvApplyName.setText(signInfo.userName);
        }
        if (!TextUtils.isEmpty(signInfo.authorizeInfo)) {
            tvTipContent.setVisibility(VISIBLE);
            tvTipContent.setText(signInfo.authorizeInfo);
        }
        // Chooses between the signature wording and the seal wording, and is passed on to the
        // dialog.
        boolean isPersonal = "PERSONAL".equals(signInfo.signType);
        // with nothing that fits, the missing map comes first and tells why; the empty list after it is ignored
        QMobileCertPrivLocalHelper.getInstance().getLocalAvailableCert(signInfo, result -> {
            if (!result.isEmpty()) {
                showSeals(new ArrayList<>(result));
            }
        }, missingMap -> {
            if (listener != null) {
                listener.showEmptyVaildCertDialog(isPersonal ? "当前设备暂无可用于本次签署的移动签名"
                        : "当前设备暂无可用于本次签署的移动印章", missingReason(missingMap), isPersonal);
            }
        });
    }

    /**
     * Joins the entries in map order: a newline and 需要, then label：value pairs separated by
     * full-width commas, so {caType: A, alg: B} gives 需要 证书颁发机构：A，证书算法：B. Unknown keys appear as
     * themselves, and an empty map gives an empty string.
     */
    private static String missingReason(LinkedHashMap<String, String> missingMap) {
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("signName", "签署方");
        labels.put("caType", "证书颁发机构");
        labels.put("alg", "证书算法");
        labels.put("sealIds", "指定印章");
        StringBuilder reason = new StringBuilder();
        missingMap.forEach((key, value) -> reason.append(reason.length() == 0 ? "\n需要 " : "，")
                .append(labels.getOrDefault(key, key)).append("：").append(value));
        return reason.toString();
    }

    private void showSeals(List<MCertOrderItemSeals> result) {
        // Clearing both lists and the holder lets a repeat call replace the rows instead of adding
        // to them.
        seals.clear();
        seals.addAll(result);
        sealChecks.clear();
        llSealHolder.removeAllViews();
        // Each seal gets a 72dp square image, and the rows are spaced 8dp apart.
        int size = QDisplayUtil.dp2px(getContext(), 72);
        for (int i = 0; i < seals.size(); i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(0, QDisplayUtil.dp2px(getContext(), 8), 0, 0);
            ImageView image = new ImageView(getContext());
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            QCertSealDisplayHelper.displaySealImage(image, seals.get(i));
            CheckBox check = new CheckBox(getContext());
            // Labels count from 1, and every seal starts checked, so confirming at once binds all
            // of them.
            check.setText("印章" + (i + 1));
            check.setChecked(true);
            row.addView(check);
            // Tapping anywhere on the row toggles its box.
            row.setOnClickListener(v -> check.toggle());
            sealChecks.add(check);
            llSealHolder.addView(row);
        }
        // Confirm becomes usable only once there are seals, and the host is told the request is
        // ready to sign.
        btnConfirm.setEnabled(true);
        if (listener != null) {
            listener.updateSignStatus(CertSignStatusEnum.TO_BE_SIGN);
        }
    }

    private void confirm() {
        List<MCertOrderItemSeals> bindSeals = new ArrayList<>();
        for (int i = 0; i < seals.size(); i++) {
            if (sealChecks.get(i).isChecked()) {
                bindSeals.add(seals.get(i));
            }
        }
        // If nothing is checked, including before any seals arrive, a toast is shown instead of
        // calling the listener.
        if (bindSeals.isEmpty()) {
            QToastUtils.show(getContext(), "请选择印章");
        } else if (listener != null) {
            listener.onConfirm(bindSeals);
        }
    }

    public void setOnItenClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onConfirm(List<MCertOrderItemSeals> bindSeals);

        void onDocPreview(String url);

        /**
         * Receives the headline, the reason text built by missingReason, and the personal flag.
         */
        void showEmptyVaildCertDialog(String error, String message, boolean isPersonal);

        void updateSignStatus(CertSignStatusEnum statusEnum);
    }
}
