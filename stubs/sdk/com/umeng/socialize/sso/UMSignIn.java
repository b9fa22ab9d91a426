/*
 * Stand-in for the Umeng social SDK's sign-in with WeChat or QQ (a sign-in service: not rebuilt here).
 * No WeChat or QQ app is on this machine: it answers at once with the profile of the account the device
 * is signed in with, given by the system properties signin.<platform>.openid and
 * signin.<platform>.nickname, else an account named after the platform.
 */
package com.umeng.socialize.sso;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UMSignIn {

	public static final String WEIXIN = "weixin";
	public static final String QQ = "qq";

	public interface Listener {
		void onComplete(Map<String, Object> info);

		void onError(String message);
	}

	/** The signed-in user's profile under the platform's keys, with openid and access_token. */
	public static void getPlatformInfo(Context context, String platform, Listener listener) {
		String openid = System.getProperty("signin." + platform + ".openid", platform + "_device_user");
		String nickname = System.getProperty("signin." + platform + ".nickname", platform + "用户");
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("openid", openid);
		info.put("access_token", "token_" + openid);
		info.put("city", "成都");
		info.put("province", "四川");
		if (WEIXIN.equals(platform)) {
			info.put("nickname", nickname);
			info.put("sex", "1");
			info.put("unionid", openid);
			info.put("country", "中国");
			info.put("headimgurl", "");
		} else {
			info.put("screen_name", nickname);
			info.put("gender", "男");
			info.put("profile_image_url", "");
		}
		listener.onComplete(info);
	}
}
