/*
 * Adapter whose subclasses create the rows, with each holder binding itself from its position and
 * the adapter's whole list.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list whose rows bind themselves.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mData;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        // The list is kept as given, so outside changes show after a notify call.
        mData = data;
    }

    protected View inflate(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
    }

    @Override
    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position, mData);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows rather than failing.
        return mData == null ? 0 : mData.size();
    }
}
