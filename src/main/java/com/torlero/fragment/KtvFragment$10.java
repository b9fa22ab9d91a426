package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.entity.NextDoListResult;
import com.torlero.javabeen.BaseEntity;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONObject;

class KtvFragment$10 implements Runnable {
	
	KtvFragment$10(KtvFragment fragment) {
		this.fragment = fragment;
	}

	
	/**
	 * Runs off the main thread. A null response sends nothing, so the notice area keeps its
	 * current state.
	 */
	public void run() {
		String result_string = HttpPostJson
				.postData(Constants.SING_DEMAND_URL);

		Log.e("getNoticeList", " result=" + result_string);

		if (result_string == null) {
			return;
		}
		Message msg = new Message();

		try {
			JSONObject jsonObject = new JSONObject(
					result_string.toString());
			JSONObject resultObject = jsonObject
					.getJSONObject("result_info");
			String ret_code = resultObject.getString("ret_code");
			String ret_msg = resultObject.getString("ret_msg");

			// Only ret_code "0" counts as success. The whole body is then parsed again as
			// NextDoListResult.
			if ("0".equals(ret_code)) {
				BaseEntity result = JacksonUtils.fromJson(
						result_string.toString(),
						NextDoListResult.class);
				if (result != null
						&& result instanceof NextDoListResult) {
					NextDoListResult sr = (NextDoListResult) result;
					// Fields are set before sendMessage, so the handler sees the new list and flag
					// when it processes 500.
					fragment.noticeList = sr.getSing_infos();
					fragment.isFlash = sr.getIsflash();
				}

				// 500: notices loaded
				msg.what = 500;
			} else {
				// 600: loading notices failed
				msg.what = 600;
				// 1 makes updateMomentAnim stop the moment animation.
				fragment.isFlash = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 600;
			fragment.isFlash = 1;
		}
		fragment.handler.sendMessage(msg);
	}

	final KtvFragment fragment;
}
