package com.jaltenia.sdk.mobilecert.ui.widget.recycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row of a BaseRecyclerAdapter; it binds itself from the adapter's whole list.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(int position, List<T> list);
}
