/*
 * Runs on a worker thread to upload the saved photo file to the user's album, delete the local
 * copy, and parse the JSON reply. On ret_code "0" it records the new picture's URL and id in the
 * fragment's lists, increments photoCount and posts 800 with the large-size URL. Any other code,
 * or a reply that fails to parse, posts 900.
 */
package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.util.Constants;
import com.torlero.util.HttpAssist;
import com.torlero.util.UploadPhotoUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ZoneFragment$12 implements Runnable {
	final ZoneFragment fragment;
	ZoneFragment$12(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// 上传图片文件
		String result = HttpAssist.uploadFileForResponse(Constants.UPLOAD_USER_PHOTO_ALBUM_URL + fragment.userId, new File(fragment.getSavedPhotoPath()));
        //删除已上传的本地文件
		UploadPhotoUtils.deleteFile(fragment.getSavedPhotoPath());
		Log.e("ZoneFragment", "reult = " + result);
		// Created before parsing so that the catch block can reuse it.
		Message msg = new Message();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject object2 = object.getJSONObject("result_info");
			String retcode = object2.getString("ret_code");
			// These three keys are read from the top level, not from result_info. A missing key
			// throws JSONException and yields 900, even when ret_code was "0".
			String picUrl = object.getString("pic_url");
			String picUrl_L = object.getString("pic_url_l1");
			String picId = object.getString("pic_id");
			if ("0".equals(retcode)) {
				msg.what = 800;
				msg.obj = picUrl_L;
				// Example: with 2 photos in a 3-slot list, the last slot is dropped and the new
				// URL appended, so the size stays 3. Otherwise photoUrls is left unchanged.
				if (fragment.photoCount < fragment.photoUrls.size()) {//用新上传的图片替换最后一项
					fragment.photoUrls.remove(fragment.photoUrls.size() - 1);
					fragment.photoUrls.add(picUrl);
				}
				fragment.photoUrlList.add(picUrl);
				fragment.photoIdList.add(picId);
				fragment.photoCount++;
				// On 800 the handler redraws the grid from photoUrls, so the lists are updated
				// before the message is sent.
				fragment.handler.sendMessage(msg);
			} else {
				msg.what = 900;
				fragment.handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			Log.e("ZoneFragment", "JSONException = " + e);
			msg.what = 900;
			fragment.handler.sendMessage(msg);
		}
	}
}
