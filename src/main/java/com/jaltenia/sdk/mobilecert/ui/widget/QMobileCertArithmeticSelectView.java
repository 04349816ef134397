/*
 * Lets the user pick a local certificate to authorise an encryption or decryption request.
 * initPageSelect loads every stored certificate and drops revoked ones. When the request names
 * public-key digests, it keeps only those matches and lists the result in a RecyclerView through
 * CertArithmeticAdapter. It also fills the request details, such as title, applicant and
 * authorisation text, and wires the preview and confirm clicks to the OnItemClickListener. The
 * listener should be set with setOnItenClick before initPageSelect, since the status update is
 * sent during that call.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.fragment.CertArithmeticAdapter;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.ShapeViewLinearLayout;

import java.util.List;
import java.util.stream.Collectors;

public class QMobileCertArithmeticSelectView extends FrameLayout {

    private Context mContext;

    private TextView tvFileName;
    private RecyclerView recyclerView;
    private Button btnConfirm;
    private ShapeViewLinearLayout sllFileHolder;
    private TextView mTvDesc;
    private TextView mTvTips;
    private TextView mTvFileDesc;
    private TextView mTvCertDesc;
    private TextView mTvFileApplyer;
    private View vFileDivide;

    private OnItemClickListener listener;

    public QMobileCertArithmeticSelectView(Context context) {
        this(context, null);
    }

    public QMobileCertArithmeticSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMobileCertArithmeticSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_mobile_cert_arithmetic_select, this);
        btnConfirm = findViewById(R.id.confirm);
        tvFileName = findViewById(R.id.tv_file_name);
        recyclerView = findViewById(R.id.recyclerview);
        sllFileHolder = findViewById(R.id.sll_file_holder);
        mTvDesc = findViewById(R.id.tv_tip_content);
        mTvTips = findViewById(R.id.tv_tip);
        mTvFileDesc = findViewById(R.id.tv_file_desc);
        mTvCertDesc = findViewById(R.id.tv_cert_desc);
        mTvFileApplyer = findViewById(R.id.tv_apply_name);
        vFileDivide = findViewById(R.id.v_file_divide);
    }


    /**
     * The view becomes visible before any check, so a null request or an empty certificate list
     * leaves it shown but not filled in, and no status is sent.
     */
    public void initPageSelect(MCertDesInfo mCertDesInfo, boolean isEncryptOp) {
        setVisibility(VISIBLE);
        if (mCertDesInfo == null) {
            return;
        }

        boolean hasAppointedSubject = mCertDesInfo.assignPubDigestNotEmpty();
        List<MobileCertEntity> certEntities = QMobileCertDB.getInstance().loadAll().stream()
                .filter(certEntity -> !certEntity.isCertRevoke())
                .filter(certEntity -> {
                    // With no assigned digests, every certificate that is not revoked passes.
                    // Otherwise a certificate passes only if its pubDigest is in pubDigests.
                    if (!hasAppointedSubject) {
                        return true;
                    }
                    if (hasAppointedSubject && mCertDesInfo.pubDigests.contains(certEntity.getPubDigest())) {
                        return true;
                    }
                    return false;
                })
                .collect(Collectors.toList());
        if (certEntities == null || certEntities.isEmpty()) {
            return;
        }

        if (listener != null) {
            // Marks the flow as waiting to sign only once there is at least one certificate to
            // offer.
            listener.updateSignStatus(CertSignStatusEnum.TO_BE_SIGN);
        }
        tvFileName.setOnClickListener(v -> {
            if (listener != null) {
                // Tapping the title asks for a preview only when a preview URL exists. Without
                // one, the tap does nothing.
                if (mCertDesInfo != null && !TextUtils.isEmpty(mCertDesInfo.previewUrl)) {
                    listener.onDocPreview(mCertDesInfo.previewUrl);
                }
            }
        });
        // The file block appears when either the title or the applicant is present. Each line
        // inside it is shown only for its own value.
        if (!TextUtils.isEmpty(mCertDesInfo.title) || !TextUtils.isEmpty(mCertDesInfo.userName)) {
            sllFileHolder.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(mCertDesInfo.title)) {
                tvFileName.setVisibility(VISIBLE);
                vFileDivide.setVisibility(VISIBLE);
                tvFileName.setText(mCertDesInfo.title);
                Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_cert_file);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                Drawable drawableRight = getResources().getDrawable(R.drawable.icon_cert_more);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                // The right arrow is attached only when a preview URL exists, so it appears only
                // when the title can be tapped.
                tvFileName.setCompoundDrawables(drawableLeft, null, TextUtils.isEmpty(mCertDesInfo.previewUrl) ? null : drawableRight, null);
            }
            if (!TextUtils.isEmpty(mCertDesInfo.userName)) {
                mTvFileApplyer.setVisibility(VISIBLE);
                mTvFileApplyer.setText(mCertDesInfo.userName);
            }
        }

        if (!TextUtils.isEmpty(mCertDesInfo.authorizeInfo)) {
            mTvDesc.setVisibility(VISIBLE);
            mTvDesc.setText(mCertDesInfo.authorizeInfo);
        }

        mTvTips.setText(isEncryptOp ? "等待授权加密" : "等待授权解密");
        mTvFileDesc.setText(isEncryptOp ? "加密申请" : "解密申请");
        mTvCertDesc.setText(isEncryptOp ? "加密证书" : "解密证书");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each call builds a new adapter and a new confirm handler over this call's filtered list,
        // replacing those from any earlier call.
        CertArithmeticAdapter adapter = new CertArithmeticAdapter(getContext(), certEntities);
        recyclerView.setAdapter(adapter);

        btnConfirm.setOnClickListener(v -> {
            // The position is read from the adapter when the button is pressed. A negative or
            // out-of-range value sends nothing, so confirm does nothing until a valid row is
            // selected.
            int pos = adapter.selectPos;
            if (listener != null && pos >= 0 && pos < certEntities.size()) {
                listener.onConfirm(certEntities.get(pos));
            }
        });


    }

    public void setOnItenClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: the chosen certificate on confirm, the sign status when the list is
     * ready, and the document URL when a preview is requested.
     */
    public interface OnItemClickListener {
        void onConfirm(MobileCertEntity entity);

        void updateSignStatus(CertSignStatusEnum signStatusEnum);

        void onDocPreview(String docUrl);
    }


}
