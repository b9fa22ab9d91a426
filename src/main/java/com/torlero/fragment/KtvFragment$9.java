package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.entity.AdEntity;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.xmpp.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class KtvFragment$9 implements Runnable {
	final KtvFragment fragment;
	 private final JSONObject requestJson;

	KtvFragment$9(KtvFragment fragment,JSONObject requestJson) {
		this.fragment = fragment;
		this.requestJson = requestJson;
	}


		@Override
			public void run() {
				String data = HttpPostJson
						.postJson(Constants.ADVERT_LIST_URL, requestJson);
				Log.e("type", "data:" + data);
				// A null response sends no message, so the pager stays empty.
				if (data == null) {
					return;
				}
				Message m = fragment.handler.obtainMessage();
				try {
					JSONObject jsonObject = new JSONObject(data.toString());
					JSONObject infoObj = jsonObject.getJSONObject("result_info");
					// Only ret_code "0" counts as success. Any other code sends the message with
					// what 0, which the handler ignores.
					boolean isSuccess = "0".equals(infoObj.getString("ret_code"));
					if (isSuccess) {
						JSONArray adsArray = jsonObject
								.getJSONArray("advert_infos");
						fragment.ads.clear();
						for (int i = 0; i < adsArray.length(); i++) {
							JSONObject ad = adsArray.getJSONObject(i);
							AdEntity e = new AdEntity();
							e.setId(JsonUtil.getInt(ad, "id"));
							e.setImg_url(JsonUtil.getString(ad, "img_url"));
							fragment.ads.add(e);
						}
						// 300: ads loaded
						m.what = 300;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 400: loading ads failed
					m.what = 400;
				}
				m.sendToTarget();
			}
}
