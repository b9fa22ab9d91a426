/*
 * Stand-in for the Umeng social SDK: its share panel. It lists the share platforms in a dialog;
 * there are no platform apps here, so picking one only logs what would be shared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.utils.Log;

public class ShareBoard {

	private static final String[] PLATFORMS = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };

	/** Shows the panel for sharing text (and a link, may be null). */
	public static void open(Activity activity, final String text, final String url) {
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.b("ShareBoard", "share to " + PLATFORMS[which] + ": " + text + " " + url);
					}
				}).setNegativeButton("取消", null).show();
	}
}
