/*
 * Dialog button listener that only dismisses the dialog, whichever button index arrives.
 */
package com.torlero.view;

import android.content.DialogInterface;

/**
 * 对话框的“取消”：关闭对话框
 */
public class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
