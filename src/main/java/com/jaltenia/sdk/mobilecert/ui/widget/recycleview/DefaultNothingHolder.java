/*
 * Supplies a row holder that only wraps the given item view and performs no binding.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.recycleview;

import android.view.View;

import java.util.List;

public class DefaultNothingHolder extends BaseViewHolder {
    public DefaultNothingHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(int i, List list) {

    }
}
