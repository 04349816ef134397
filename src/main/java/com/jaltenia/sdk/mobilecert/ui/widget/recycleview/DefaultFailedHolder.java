/*
 * Supplies a row holder whose binding does nothing, leaving the item view as inflated; the context
 * argument is ignored.
 */
package com.jaltenia.sdk.mobilecert.ui.widget.recycleview;

import android.content.Context;
import android.view.View;

import java.util.List;

public class DefaultFailedHolder extends BaseViewHolder {
    public DefaultFailedHolder(Context context, View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(int i, List list) {

    }
}
