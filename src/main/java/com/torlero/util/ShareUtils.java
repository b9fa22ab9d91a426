package com.torlero.util;

import android.app.Activity;
import android.content.Intent;

import com.torlero.songdate.R;

/**
 * 分享：用系统分享面板（Intent.ACTION_SEND）分享应用名。
 */
public class ShareUtils {

	/**
	 * 打开分享面板，同 share。
	 */
	public static void init(Activity activity) {
		share(activity);
	}

	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
