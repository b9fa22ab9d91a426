/*
 * Fetches the picture at RESOURCE_URL_ALT plus picPath on a worker thread. A bitmap is sent to the
 * handler as 1700 so it can be saved as the avatar. A null bitmap or an IOException sends 1800
 * with an error text for a toast.
 */
package com.torlero.fragment;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.torlero.util.Constants;
import com.torlero.util.HttpAssist;

import java.io.IOException;

/** The runnable for downloading a photo. */
class ZoneFragment$7 implements Runnable {
	final ZoneFragment fragment;
	private final String picPath;

	ZoneFragment$7(ZoneFragment fragment, String picPath) {
		this.fragment = fragment;
		this.picPath = picPath;
	}

	@Override
	public void run() {
		// One message serves every branch, and each path sets both what and obj before sending.
		Message msg = new Message();
		try {
			Bitmap bitmap = HttpAssist.getNetworkBitmap(Constants.RESOURCE_URL_ALT + picPath);
			if (bitmap == null) {
				msg.obj = "设置头像失败";
				msg.what = 1800;
				fragment.handler.sendMessage(msg);
			} else {
				msg.obj = bitmap;
				msg.what = 1700;
				fragment.handler.sendMessage(msg);
			}
		} catch (IOException ex) {
			Log.e("ZoneFragment", "downloadPic IOException");
			msg.obj = "设置头像失败";
			msg.what = 1800;
			fragment.handler.sendMessage(msg);
		}
	}
}
