/*
 * Wraps Android SharedPreferences for one private file named "qys", with typed put and get helpers
 * for strings, ints, longs, floats and booleans. Each call opens the file again through the passed
 * Context, so callers need no setup and share no instance. Every writer commits at once and
 * returns whether the write succeeded, and each two-argument getter supplies a fixed default when
 * the key is missing.
 */
package com.jaltenia.sdk.mobilecert.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户自定义信息
 */
class _PrefUtil {

	/** 文件名 **/
	private static final String PREF_NAME = "qys";

	/**
	 * commit() writes synchronously on the calling thread and returns whether the value reached
	 * storage; unlike apply(), it blocks until the write finishes.
	 */
	public static boolean putString(Context context, final String key,
									final String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putString(key, value);
		return edt.commit();
	}

	/**
	 * A missing key yields an empty string rather than null.
	 */
	public static String getString(Context context, final String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, final String key,
								   final String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public static boolean putInt(Context context, final String key,
								 final int value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putInt(key, value);
		return edt.commit();
	}

	/**
	 * A missing key yields -1, which cannot be told apart from a stored -1.
	 */
	public static int getInt(Context context, final String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, final String key,
							 final int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	public static boolean putLong(Context context, final String key,
								  final long value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putLong(key, value);
		return edt.commit();
	}

	/**
	 * Uses the same -1 default as getInt; QPrefUtil passes its own default of 0 for the password
	 * input time.
	 */
	public static long getLong(Context context, final String key) {
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, final String key,
							   final long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static boolean putFloat(Context context, final String key,
								   final float value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putFloat(key, value);
		return edt.commit();
	}

	public static float getFloat(Context context, final String key) {
		// The int -1 widens to -1.0f as the default.
		return getFloat(context, key, -1);
	}

	public static float getFloat(Context context, final String key,
								 final float defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getFloat(key, defaultValue);
	}

	public static boolean putBoolean(Context context, final String key,
									 final boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putBoolean(key, value);
		return edt.commit();
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getBoolean(Context context, final String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, final String key,
									 final boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}
}
