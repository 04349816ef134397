/*
 * Base for dialog fragments in which subclasses give the layout, view setup, listeners, data
 * loading and window options. The content view is inflated in onCreateView and kept in
 * mContentView for subclasses. onStart sizes the window each time the dialog starts, and onDismiss
 * forwards to one optional listener.
 */
package com.jaltenia.sdk.mobilecert.base.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

/**
 * Dialog built from injectLayoutDependency(). Once the view exists, initView, initEvents and
 * initData run in that order; the window takes initDialogOptions() when the dialog starts.
 */
public abstract class BaseDialog extends DialogFragment {
    protected View mContentView;
    private OnDismissListener mOnDismissListener;

    protected abstract DialogOptions initDialogOptions();

    protected abstract int injectLayoutDependency();

    protected abstract void initView();

    protected abstract void initEvents();

    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog object is built, so it takes effect; theme 0 keeps
        // the default.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(injectLayoutDependency(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvents();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Called on every start, so it must return a non-null options object.
        DialogOptions options = initDialogOptions();
        // Transparent, so the window adds no background of its own behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = options.gravity;
        // A width of 0 means four fifths of the screen, so 1080 px gives 864; any non-zero value,
        // MATCH_PARENT included, is used as is.
        lp.width = options.width != 0 ? options.width : QDisplayUtil.getScreenWidth(requireContext()) * 4 / 5;
        // Height always follows the content; options set only gravity and width.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }

    /**
     * show() that neither throws after the host saved its state nor adds the dialog twice.
     */
    public void showSafeMode(FragmentManager manager, String tag) {
        // isAdded prevents adding the same instance twice, and a destroyed manager cannot take a
        // transaction.
        if (isAdded() || manager.isDestroyed()) {
            return;
        }
        // commitAllowingStateLoss lets the show go through after the host has saved its state,
        // where a plain commit would throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
