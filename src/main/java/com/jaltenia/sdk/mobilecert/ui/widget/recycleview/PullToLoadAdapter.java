/*
 * Adds one footer row after a subclass's rows whenever the status is not NONE, and shows that
 * status in it. When a bound NestedScrollView reaches its bottom while the status is LOADING and
 * the adapter is unlocked, it locks the adapter and calls nextPage. The caller clears the lock
 * after the page arrives. In ERROR the footer becomes a retry button that switches back to LOADING
 * and calls tryAgain.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.recycleview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.util.QDisplayUtil;

/**
 * Adapter with a footer row that shows the paging state. The next page is asked for when the
 * bound scroll view reaches its bottom while the state is LOADING; the lock keeps it to one
 * request until the caller unlocks.
 */
public abstract class PullToLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // child view types are the positions, so the footer takes a negative one
    private static final int TYPE_FOOTER = -1;

    private RecyclerStatus mStatus = RecyclerStatus.NONE;
    private boolean mLocked;
    private OnProgressListener mListener;

    protected abstract int getItemCountChild();

    protected abstract RecyclerView.ViewHolder onCreateViewHolderChild(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolderChild(RecyclerView.ViewHolder holder, int position);

    protected abstract int getItemViewTypeChild(int position);

    /**
     * Does not refresh the list; call notifyDataSetChanged so the footer appears, disappears or
     * changes text.
     */
    public void setStatus(RecyclerStatus status) {
        mStatus = status;
    }

    /**
     * Must be set back to false after each page, or no further page is asked for.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    public void addBindScrollView(NestedScrollView scrollView) {
        // The cast selects NestedScrollView's listener type over View's, and this call replaces
        // any listener set before it.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // At the bottom when the scroll position plus the visible height reaches the content
            // height: content 2000, view 800 and scroll 1200 count as the bottom.
            boolean atBottom = v.getChildCount() > 0 && y + v.getHeight() >= v.getChildAt(0).getHeight();
            if (atBottom && mStatus == RecyclerStatus.LOADING && !mLocked && mListener != null) {
                mLocked = true;
                mListener.nextPage();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 child rows in LOADING make 11 rows, with the footer at position 10.
        return getItemCountChild() + (mStatus == RecyclerStatus.NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getItemCountChild() ? getItemViewTypeChild(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateViewHolderChild(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                QDisplayUtil.dp2px(parent.getContext(), 44)));
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#99A1AD"));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindViewHolderChild(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        // COMPLETE shows the end text; NONE never reaches here, because it has no footer.
        footer.setText(mStatus == RecyclerStatus.LOADING ? "加载中…"
                : mStatus == RecyclerStatus.ERROR ? "加载失败，点击重试" : "没有更多了");
        // Only ERROR gets a click handler; binding in any other state clears a handler left by an
        // earlier bind.
        footer.setOnClickListener(mStatus != RecyclerStatus.ERROR ? null : v -> {
            if (mListener != null) {
                // Switching to LOADING before tryAgain stops a second tap from retrying, because
                // the rebind clears the handler.
                mStatus = RecyclerStatus.LOADING;
                notifyDataSetChanged();
                mListener.tryAgain();
            }
        });
    }

    public enum RecyclerStatus {
        NONE, LOADING, COMPLETE, ERROR
    }

    public interface OnProgressListener {
        void nextPage();

        void tryAgain();
    }
}
