/*
 * init does no setup of its own; it opens the share board at once, exactly as share does, with no
 * extra share content.
 */
package com.torlero.util;

import android.app.Activity;

import com.torlero.songdate.R;
import com.umeng.socialize.ShareBoard;

/**
 * 分享：打开友盟分享面板，分享应用名。
 */
public class ShareUtils {

	/**
	 * 打开分享面板，同 share。
	 */
	public static void init(Activity activity) {
		share(activity);
	}

	public static void share(Activity activity) {
		ShareBoard.open(activity, activity.getString(R.string.app_name), null);
	}
}
