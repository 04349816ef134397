/*
 * Shows a single error message for a stopped signing flow. It starts hidden and either setter
 * makes it visible. setErrorType picks one of three fixed messages by code, and setErrorMessage
 * shows any text the caller gives.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltenia.sdk.mobilecert.R;

public class QMobileCertSignErrorView extends FrameLayout {

    /**
     * Codes for setErrorType: 1 for an expired certificate, 2 for a revoked seal, 3 for
     * authorisation stopped before anything was signed.
     */
    public static int ERROR_CERT_EXPIRE = 1;
    public static int ERROR_CERT_INVOKED = 2;
    public static int ERROR_EMPTY_SIGN = 3;
    private TextView mTvErrorDesc;

    public QMobileCertSignErrorView(Context context) {
        this(context, null);
    }

    public QMobileCertSignErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMobileCertSignErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.view_mobile_cert_sign_error, this);
        mTvErrorDesc = findViewById(R.id.tv_error_desc);
    }

    /**
     * A code other than the three constants still shows the view but keeps the text that was there
     * before.
     */
    public void setErrorType(int errorType) {
        setVisibility(VISIBLE);
        if (errorType == ERROR_CERT_EXPIRE) {
            mTvErrorDesc.setText("证书已过期，已自动停止签署");
        } else if (errorType == ERROR_CERT_INVOKED) {
            mTvErrorDesc.setText("印章已注销，已自动停止签署");
        } else if (errorType == ERROR_EMPTY_SIGN) {
            mTvErrorDesc.setText("您已停止当前授权，暂未签署任何文件");
        }
    }

    public void setErrorMessage(String msg) {
        setVisibility(VISIBLE);
        mTvErrorDesc.setText(msg);
    }
}
