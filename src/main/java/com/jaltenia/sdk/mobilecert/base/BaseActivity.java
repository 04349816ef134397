/*
 * Base activity that locks portrait orientation, inflates an optional header and then an optional
 * content layout into one LinearLayout, and applies an enter slide animation. Subclasses choose
 * layouts through getHeaderLayoutId and getContentLayoutId: DEFAULT_HEADER (0) uses
 * getDefaultHeaderId and a light status bar, a positive ID is inflated as given, and
 * CUSTOMER_HEADER (-1) or lower means no header. The two fragment helpers each build one
 * transaction that hides the listed fragments, capping them at STARTED, and adds or shows a target
 * capped at RESUMED.
 */
package com.jaltenia.sdk.mobilecert.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.util.StatusUtil;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final int CUSTOMER_HEADER = -1;
    protected static final int DEFAULT_HEADER = 0;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with its own simple class
     * name, and the most recently created activity's name wins.
     */
    protected static String TAG = "BaseActivity";
    private LinearLayout content;
    private View contentView;
    private View headerView;
    protected LayoutInflater layoutInflater;
    protected Context mContext;
    /**
     * Set and cleared within the same helper call, so it only blocks a nested call made while a
     * transaction is being built.
     */
    private boolean isSwitchFragmenting = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.lib_base_activity_layout);
        TAG = getClass().getSimpleName();
        mContext = this;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content = findViewById(R.id.base_content);
        // A header of 0 inflates getDefaultHeaderId(); a header of -1 or lower leaves headerView
        // null, and getHeaderView() then returns null.
        if (getHeaderLayoutId() == DEFAULT_HEADER) {
            setStatusBarLightMode();
            // With a non-null root, inflate attaches the layout and returns the root itself, so
            // headerView holds the content LinearLayout; findViewById on it still reaches the
            // header's views.
            headerView = layoutInflater.inflate(getDefaultHeaderId(), content);
        } else if (getHeaderLayoutId() > CUSTOMER_HEADER) {
            headerView = layoutInflater.inflate(getHeaderLayoutId(), content);
        }
        // The content is inflated after the header, so in the LinearLayout it sits below the
        // header; as with the header, contentView ends up as the container.
        if (getContentLayoutId() > -1) {
            contentView = layoutInflater.inflate(getContentLayoutId(), content);
        }
        setTransitionAnimation();
    }

    protected void setStatusBarLightMode() {
        StatusUtil.setStatusBarLightMode(this, Color.WHITE);
        // Paints the navigation bar white to match the white status bar set on the line above.
        getWindow().setNavigationBarColor(Color.parseColor("#FFFFFF"));
    }

    public View getContentView() {
        return contentView;
    }

    public View getHeaderView() {
        return headerView;
    }

    private void setTransitionAnimation() {
        // The default enableEnterAnimation() returns true, so the transition is overridden unless a
        // subclass returns false.
        if (enableEnterAnimation()) {
            if (!isBottomToTop()) {
                overridePendingTransition(R.anim.lib_slide_in_right, R.anim.lib_slide_out_left);
            } else {
                overridePendingTransition(R.anim.lib_slide_in_bottom, R.anim.lib_slide_out_top);
            }
        }
    }

    /**
     * Skips the call if the fragment is already added or a switch is underway. The four animations
     * are enter, exit, pop-enter and pop-exit, so going back reverses the slide. Null entries and
     * entries that were never added in fragments are ignored.
     */
    protected void addFragment(int containerId, Fragment fragment, boolean animate, boolean addToBackStack,
            Fragment... fragments) {
        if (!isSwitchFragmenting && !fragment.isAdded()) {
            isSwitchFragmenting = true;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(R.anim.lib_slide_in_right, R.anim.lib_slide_out_left,
                        R.anim.lib_slide_in_left, R.anim.lib_slide_out_right);
            }
            if (fragments != null) {
                for (Fragment other : fragments) {
                    if (other != null && other.isAdded()) {
                        transaction.hide(other);
                        // Capping a hidden fragment at STARTED pauses it without destroying it, so
                        // it can be shown again later.
                        transaction.setMaxLifecycle(other, Lifecycle.State.STARTED);
                    }
                }
            }
            transaction.add(containerId, fragment);
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            if (addToBackStack) {
                // A null name puts an unnamed entry on the back stack, so Back undoes the whole
                // transaction.
                transaction.addToBackStack(null);
            }
            // commit schedules the transaction rather than running it now, and the flag is cleared
            // right after.
            transaction.commit();
            isSwitchFragmenting = false;
        }
    }

    /**
     * The counterpart of addFragment for a fragment that is already added: it shows the fragment
     * instead of adding it, and it does nothing if the fragment is not yet added.
     */
    protected void showHideFragment(Fragment fragment, boolean animate, boolean addToBackStack,
            Fragment... fragments) {
        if (!isSwitchFragmenting && fragment.isAdded()) {
            isSwitchFragmenting = true;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(R.anim.lib_slide_in_right, R.anim.lib_slide_out_left,
                        R.anim.lib_slide_in_left, R.anim.lib_slide_out_right);
            }
            if (fragments != null) {
                for (Fragment other : fragments) {
                    if (other != null && other.isAdded()) {
                        transaction.hide(other);
                        transaction.setMaxLifecycle(other, Lifecycle.State.STARTED);
                    }
                }
            }
            if (fragment != null) {
                transaction.show(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
            isSwitchFragmenting = false;
        }
    }

    /**
     * Return false to keep the system's default transition.
     */
    protected boolean enableEnterAnimation() {
        return true;
    }

    protected abstract int getContentLayoutId();

    /**
     * The base returns 0; subclasses that use DEFAULT_HEADER supply a real layout here.
     */
    protected int getDefaultHeaderId() {
        return 0;
    }

    /**
     * Return DEFAULT_HEADER, a positive layout ID, or CUSTOMER_HEADER for no header.
     */
    protected abstract int getHeaderLayoutId();

    /**
     * Return true to slide in from the bottom instead of from the right.
     */
    protected boolean isBottomToTop() {
        return false;
    }
}
