/*
 * Shows a seal image, passed in as a string, in a dialog with one button that dismisses it.
 * getInstance stores the string in the arguments under SEAL_IMAGE, and initData decodes it into
 * the image view that initView looked up, so initView must have run first.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;
import com.jaltenia.sdk.mobilecert.util.BitmapUtils;

public class QCertSealDetailDialog extends BaseDialog {
    private ImageView imageView;

    /**
     * Callers pass the image as a string that initData later hands to BitmapUtils with the
     * Base64.NO_WRAP flag.
     */
    public static QCertSealDetailDialog getInstance(String sealImage) {
        QCertSealDetailDialog dialog = new QCertSealDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SEAL_IMAGE", sealImage);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_cert_seal_detail;
    }

    @Override
    protected void initView() {
        imageView = mContentView.findViewById(R.id.iv_seal_image);
        mContentView.findViewById(R.id.tv_i_know).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            try {
                Bitmap sealImage = BitmapUtils.convertStringToBitmap(getArguments().getString("SEAL_IMAGE"), Base64.NO_WRAP);
                imageView.setImageBitmap(sealImage);
            } catch (Exception e) {
                // an undecodable seal image leaves the view empty
            }
        }
    }

    @Override
    protected void initEvents() {

    }
}
