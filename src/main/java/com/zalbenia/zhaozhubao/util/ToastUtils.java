/*
 * Shows short, long or custom-length toasts from text or string resources, and each one is shown
 * only while the shared enabled flag is true.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private ToastUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	
	/**
	 * One static switch; setting it false silences the toasts from every method in this class.
	 */
	public static boolean enabled = true;

	public static void showShort(Context context, CharSequence text, int type) {
		if (enabled) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void showShortRes(Context context, int resId, int type) {
		if (enabled) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void showLong(Context context, CharSequence text, int type) {
		if (enabled) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public static void showLongRes(Context context, int resId, int type) {
		if (enabled) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * The duration goes straight to Toast.makeText, so it should be LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void showWithDuration(Context context, CharSequence text, int duration, int type) {
		if (enabled) {
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}

	public static void showWithDurationRes(Context context, int resId, int duration, int type) {
		if (enabled) {
			Toast toast = Toast.makeText(context, resId, duration);
			toast.show();
		}
	}
}
