/*
 * Static aliases for icon toasts: the five String-based show methods all call
 * TipsToast.showWithText with a short duration, the two resource-id methods defer to Tools, and
 * makeText returns a TipsToast without showing it.
 */
package com.torlero.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示 Toast，同 TipsToast（文字）与 Tools.showTips（字符串资源）。
 */
public class ToastUtil {

	public static Toast makeText(Context context, String text, int duration) {
		// No icon is set here and nothing is shown; the caller must call show on the result.
		return TipsToast.create(context, text, duration);
	}

	public static void show(Context context, int iconResId, String text) {
		TipsToast.showWithText(context, iconResId, text);
	}

	public static void showToast(Context context, int iconResId, String text) {
		TipsToast.showWithText(context, iconResId, text);
	}

	public static void showWithIcon(Context context, int iconResId, String text) {
		TipsToast.showWithText(context, iconResId, text);
	}

	public static void showTip(Context context, int iconResId, String text) {
		TipsToast.showWithText(context, iconResId, text);
	}

	public static void showIconToast(Context context, int iconResId, String text) {
		TipsToast.showWithText(context, iconResId, text);
	}

	public static void showToastRes(Context context, int iconResId, int textResId) {
		Tools.showTips(context, iconResId, textResId);
	}

	/**
	 * Argument order differs from showToastRes: context comes last and a duration is passed
	 * through.
	 */
	public static void showIconToastRes(int iconResId, int textResId, int duration, Context context) {
		Tools.showTipsWithDuration(iconResId, textResId, duration, context);
	}
}
