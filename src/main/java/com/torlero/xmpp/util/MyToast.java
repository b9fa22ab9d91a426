package com.torlero.xmpp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Reuses one static Toast: the first call creates it with that call's context and duration, and
 * later calls only change its text. The first call's duration therefore applies to every later
 * toast, including those from showLongToastResId.
 */
public class MyToast {
	private static Toast toast = null;

	public static void showToast(Context context, String content) {
		if (toast == null) {
			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}
	
	public static void showToastResId(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
	
	public static void showLongToastResId(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
}
