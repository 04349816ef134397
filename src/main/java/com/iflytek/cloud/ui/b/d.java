/*
 * A LinearLayout base view that can strip its children of click listeners and backgrounds, open
 * the system Settings screen, and pass an exit request to a callback stored earlier through
 * setExitCallBack.
 */
package com.iflytek.cloud.ui.b;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.cloud.msc.util.log.DebugLog;

public class d extends LinearLayout {

	private c_2.b exitCallBack = null;

	protected boolean b = true;
	protected boolean c = true;
	
	public d(Context context) {
		super(context);
	}

	/**
	 * Clears only direct children, then empties the container and clears its own listener and
	 * background; any exception is logged and yields false instead of propagating.
	 */
	protected static boolean a(ViewGroup container) {
		try {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View item = container.getChildAt(i);
				item.setOnClickListener(null);
				item.setBackgroundDrawable(null);
			}
			container.removeAllViews();
			container.setOnClickListener(null);
			container.setBackgroundDrawable(null);
			return true;
		} catch (Exception e) {
			DebugLog.LogE(e);
			return false;
		}
	}
	
	/**
	 * Returns true whenever a returns normally, whatever boolean a itself gives back.
	 */
	protected boolean b() {
		try {
			a(this);
			return true;
		} catch (Exception e) {
			DebugLog.LogE(e);
		}
		return false;
	}

	protected void a() {
	}

	protected void e() {
	}

	/**
	 * Does nothing when no callback has been set.
	 */
	public void c() {
		c_2.b callback = exitCallBack;
		if (callback != null) {
			callback.a();
		}
	}

	protected void d() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_SETTINGS);
		// The new-task flag is required because getContext() need not be an Activity, and starting
		// an activity from a non-Activity context needs it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public void setExitCallBack(c_2.b callback) {
		this.exitCallBack = callback;
	}
}
