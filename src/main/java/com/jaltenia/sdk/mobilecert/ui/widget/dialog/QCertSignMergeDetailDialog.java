/*
 * Shows the sign-log details of one file in a dialog: a title line built from the passed log,
 * followed by a tag and file-name pair for each entry in a detail list fetched from the server.
 * getInstance stores the log as a Serializable argument, and initData reads it back, adds the
 * title, caps the scroll area height and starts the request. The request's success callback hands
 * the list to displayDetail. displayDetail merges entries by file name, orders them by operate
 * time and appends their views to the same holder as the title.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.BaseDialog;
import com.jaltenia.sdk.mobilecert.base.dialog.DialogOptions;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLog;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.shapeview.TagShapeView;
import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class QCertSignMergeDetailDialog extends BaseDialog {

    private LinearLayout mergeView;

    public static QCertSignMergeDetailDialog getInstance(MCertSignLog signLog) {
        QCertSignMergeDetailDialog dialog = new QCertSignMergeDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("signLog", signLog);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_cert_merge_log_detail;
    }

    @Override
    protected void initView() {
        mContentView.findViewById(R.id.tv_i_know).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
        if (getArguments() == null) {
            return;
        }
        // The arguments must hold a log, as getInstance stores one; signLog is dereferenced below
        // without a null check.
        MCertSignLog signLog = (MCertSignLog) getArguments().getSerializable("signLog");
        mergeView = mContentView.findViewById(R.id.ll_merge_holder);
        NestedScrollView scrollView = mContentView.findViewById(R.id.scroll_view);
        // cap the scroll area at 300dp once the content has been measured
        mergeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the content stays at or under 300dp the listener stays registered and
                // repeats this check on every layout pass, so content added later that pushes the
                // height over still triggers the cap.
                if (mergeView.getMeasuredHeight() > QDisplayUtil.dp2px(getContext(), 300)) {
                    // Removed here so the cap is set only once. The layout-param change below
                    // would otherwise trigger further passes.
                    mergeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The new RelativeLayout params replace whatever the scroll view had, so the
                    // 58dp top margin is set again here; the scroll view's parent must be a
                    // RelativeLayout for these params to apply.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QDisplayUtil.dp2px(getContext(), 300));
                    layoutParams.setMargins(0, QDisplayUtil.dp2px(getContext(), 58), 0, 0);
                    scrollView.setLayoutParams(layoutParams);
                }
            }
        });
        TextView textView = new TextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(R.color.lib_text_second_new));
        textView.setTextSize(14);
        // The log title is inserted into a fixed label; a null title would print as the word null.
        textView.setText(String.format("文件主题：《%s》", signLog.title));
        textView.setLineSpacing(QDisplayUtil.dp2px(getContext(), 4f), 0);
        mergeView.addView(textView);

        // Asynchronous. A non-zero code or an error leaves only the title in the list, and an
        // answer that comes after the dialog was closed is dropped.
        new QCertSignM().getMobileCertSignInfoDetail(getContext(), signLog.mCurrentSealId, signLog.signSid, new QHttpCallback<BaseResponse<List<MCertSignLog>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MCertSignLog>> signLogListResponse) {
                if (signLogListResponse.code == HttpCode.SUCCESS && isAdded()) {
                    displayDetail(signLogListResponse.result);
                }
            }

            @Override
            public void onError(int code, Exception e) {
            }
        });
    }

    /**
     * Does nothing for a null or empty list, leaving only the title. Otherwise each merged file
     * adds two children in order, a count tag then its name, so after the title the holder
     * alternates tag and name. The reversed comparator puts the largest operate time first.
     */
    private void displayDetail(List<MCertSignLog> signLogList) {
        if (signLogList == null || signLogList.isEmpty()) {
            return;
        }
        // merge logs of the same file, summing their seal counts, newest first
        signLogList.stream()
                .collect(Collectors.toMap(o -> o.fileName, o -> o, (old, newest) -> {
                    // Keys are file names in a LinkedHashMap, and on a duplicate the entry kept
                    // first absorbs the later one's count, which changes that response object. The
                    // merged entry also keeps the first entry's operate time for the sort. For
                    // example, a.pdf with 2, b.pdf with 1 and a.pdf with 3 become a.pdf with 5 and
                    // b.pdf with 1.
                    old.sealCount += newest.sealCount;
                    return old;
                }, LinkedHashMap::new))
                .values()
                .stream()
                .sorted(Comparator.comparing(MCertSignLog::getOperateTime).reversed())
                .collect(Collectors.toList())
                .forEach(signLog -> {
                    TagShapeView tagShapeView = new TagShapeView(getContext());
                    tagShapeView.setTextColor(getContext().getResources().getColor(R.color.lib_blue_normal));
                    // The tag has a fixed 18dp height and a 16dp top margin that separates each
                    // file group from the one above; the 6dp side padding and 2dp radius shape its
                    // background.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, QDisplayUtil.dp2px(getContext(), 18));
                    layoutParams.setMargins(0, QDisplayUtil.dp2px(getContext(), 16), 0, 0);
                    tagShapeView.setLayoutParams(layoutParams);
                    tagShapeView.setTextSize(12);
                    // The merged seal count follows a fixed prefix, so the tag shows the sum from
                    // the merge step.
                    tagShapeView.setText("已签" + signLog.sealCount);
                    tagShapeView.setGravity(Gravity.CENTER);
                    tagShapeView.setPadding(QDisplayUtil.dp2px(getContext(), 6), 0, QDisplayUtil.dp2px(getContext(), 6), 0);
                    tagShapeView.setSolidColor(Color.parseColor("#E6EFFD"));
                    tagShapeView.setRadius(QDisplayUtil.dp2px(getContext(), 2));
                    mergeView.addView(tagShapeView);
                    TextView textView = new TextView(getContext());
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The name sits 4dp under its tag and spans the full width, so long names
                    // wrap.
                    lp2.setMargins(0, QDisplayUtil.dp2px(getContext(), 4), 0, 0);
                    textView.setLayoutParams(lp2);
                    textView.setTextColor(getContext().getResources().getColor(R.color.lib_text_primary_new));
                    textView.setTextSize(14);
                    textView.setText(signLog.fileName);
                    mergeView.addView(textView);
                });
    }

    @Override
    protected void initEvents() {

    }
}
