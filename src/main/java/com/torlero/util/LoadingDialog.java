/*
 * Wraps one CustomProgressDialog created at construction, and every instance method forwards
 * directly to it. The constructor is private, so the three static factories are the only entry
 * points, and each call builds a fresh dialog rather than reusing one.
 */
package com.torlero.util;

import android.content.Context;

/**
 * 加载中对话框，同 CustomProgressDialog：每个方法都交给 CustomProgressDialog.createDialog
 * 建出的对话框。
 */
public class LoadingDialog {

	private final CustomProgressDialog dialog;

	private LoadingDialog(Context context) {
		dialog = CustomProgressDialog.createDialog(context);
	}

	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public static LoadingDialog newInstance(Context context) {
		return new LoadingDialog(context);
	}

	/**
	 * Show and dismiss act on the same wrapped dialog, so keep this LoadingDialog to dismiss it
	 * later.
	 */
	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public void setLoadingText(String loadingText) {
		dialog.setLoadingText(loadingText);
	}
}
