// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the user endpoints (log in with a phone number, log in with WeChat / QQ, bind WeChat / QQ to a phone account).
package singserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class UserApi {

	private static final String[] STRING_KEYS = { "user_token", "user_nickname", "avatars_url", "avatars_url_b",
			"user_signature", "user_birthday", "user_district", "user_city", "user_province", "user_country",
			"user_continent", "user_street" };
	private static final String[] INT_KEYS = { "user_id", "user_sex", "user_age", "user_status", "skill_type",
			"skill_status" };

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		routes.put("/rest/v1/user/login/userLoginV2", UserApi::userLoginV2);
		routes.put("/rest/v3/user/other_login/userOtherLogin", UserApi::userOtherLogin);
		routes.put("/rest/v3/user/other_login/bindingAccount", UserApi::bindingAccount);
	}

	/** {"user_info":{"phone_number","user_password" (md5 hex),"user_latitude","user_longitude"}} */
	static JsonObject userLoginV2(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject user = store.userByPhone(string(info, "phone_number"));
		if (user == null) {
			return SingServer.fail("1", "该手机号未注册");
		}
		if (!Md5.hex(user.get("password").getAsString()).equalsIgnoreCase(string(info, "user_password"))) {
			return SingServer.fail("2", "密码错误");
		}
		logIn(user, info);
		JsonObject reply = SingServer.ok();
		reply.add("user_info", userInfo(user));
		reply.add("meet_info", meetInfo(store, user));
		return reply;
	}

	/**
	 * {"loginType":1 (WeChat) or 2 (QQ),"user_weixin_info" or "user_qq_info":{"openId","userId","accessData",
	 * "user_longitude","user_latitude", on a first login also the profile: nickname, sex, city...}}
	 */
	static JsonObject userOtherLogin(JsonObject request) {
		Store store = SingServer.store();
		boolean qq = "2".equals(string(request, "loginType"));
		String loginType = qq ? "qq" : "weixin";
		JsonObject info = request.getAsJsonObject(qq ? "user_qq_info" : "user_weixin_info");
		String openId = string(info, "openId");
		String userId = string(info, "userId");
		JsonObject user = store.socialUser(openId, loginType);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("user_id", Store.nextId(store.users, "user_id"));
			user.addProperty("openid", openId);
			user.addProperty("login_type", loginType);
			user.addProperty("chat_password", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
			user.addProperty("verified", false);
			// WeChat sends nickname/sex (1 男, 2 女), QQ screen_name/gender (男, 女)
			user.addProperty("user_nickname", string(info, qq ? "screen_name" : "nickname"));
			user.addProperty("user_sex", sex(string(info, qq ? "gender" : "sex")));
			user.addProperty("user_city", string(info, "city"));
			user.addProperty("user_province", string(info, "province"));
			user.addProperty("user_country", string(info, "country"));
			store.users.add(user);
		} else if (!userId.isEmpty() && !userId.equals(loginUser(store, user).get("user_id").getAsString())) {
			return SingServer.fail("3", "账号信息不匹配");
		}
		JsonObject account = loginUser(store, user);
		logIn(account, info);
		JsonObject reply = SingServer.ok();
		reply.add("user_info", userInfo(account));
		reply.addProperty("user_password", user.get("chat_password").getAsString());
		reply.addProperty("social_account_vertifed", user.get("verified").getAsBoolean());
		return reply;
	}

	/**
	 * {"loginType":1 (WeChat) or 2 (QQ),"user_weixin_info" or "user_qq_info":{"openId","userId","phone_number",
	 * "user_password" (md5 hex)}}: binds the social user to the phone user and marks it verified. Its logins then
	 * yield the phone user, with the md5 of the phone password as chat password (the app's chat account for a
	 * phone user); the reply is the phone user's, as userLoginV2 gives it.
	 */
	static JsonObject bindingAccount(JsonObject request) {
		Store store = SingServer.store();
		boolean qq = "2".equals(string(request, "loginType"));
		JsonObject info = request.getAsJsonObject(qq ? "user_qq_info" : "user_weixin_info");
		String userId = string(info, "userId");
		JsonObject social = store.socialUser(string(info, "openId"), qq ? "qq" : "weixin");
		if (social == null
				|| (!userId.isEmpty() && !userId.equals(loginUser(store, social).get("user_id").getAsString()))) {
			return SingServer.fail("3", "账号信息不匹配");
		}
		JsonObject user = store.userByPhone(string(info, "phone_number"));
		if (user == null) {
			return SingServer.fail("1", "该手机号未注册");
		}
		if (!Md5.hex(user.get("password").getAsString()).equalsIgnoreCase(string(info, "user_password"))) {
			return SingServer.fail("2", "密码错误");
		}
		social.addProperty("bound_user_id", user.get("user_id").getAsInt());
		social.addProperty("verified", true);
		social.addProperty("chat_password", Md5.hex(user.get("password").getAsString()));
		logIn(user, info);
		JsonObject reply = SingServer.ok();
		reply.add("user_info", userInfo(user));
		reply.add("meet_info", meetInfo(store, user));
		return reply;
	}

	/** The user a social user logs in as: the phone user it is bound to, else itself. */
	static JsonObject loginUser(Store store, JsonObject socialUser) {
		return socialUser.has("bound_user_id") ? store.userById(socialUser.get("bound_user_id").getAsInt()) : socialUser;
	}

	/** The user_info object the accounts read (PhoneAccount.loadUserInfo, WeiChatAccount.setUserInfoFromJson). */
	static JsonObject userInfo(JsonObject user) {
		JsonObject info = new JsonObject();
		for (String key : STRING_KEYS) {
			info.addProperty(key, user.has(key) ? user.get(key).getAsString() : "");
		}
		for (String key : INT_KEYS) {
			info.addProperty(key, user.has(key) ? user.get(key).getAsInt() : 0);
		}
		info.addProperty("latest_time", user.has("latest_time") ? user.get("latest_time").getAsLong() : 0L);
		return info;
	}

	/** The user's current meet, or {} when none. */
	static JsonObject meetInfo(Store store, JsonObject user) {
		JsonObject info = new JsonObject();
		JsonObject meet = store.currentMeet(user.get("user_id").getAsInt());
		if (meet != null) {
			info.addProperty("meet_id", meet.get("meet_id").getAsInt());
			info.add("meet_time", meet.get("meet_time"));
			info.addProperty("currentTime", System.currentTimeMillis());
		}
		return info;
	}

	/** A new token, the log in time and the position the request gives. */
	private static void logIn(JsonObject user, JsonObject info) {
		user.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
		user.addProperty("latest_time", System.currentTimeMillis());
		position(user, info, "user_latitude");
		position(user, info, "user_longitude");
	}

	private static void position(JsonObject user, JsonObject info, String key) {
		try {
			user.addProperty(key, Double.parseDouble(string(info, key)));
		} catch (NumberFormatException e) {
			// no position in the request: keep the stored one
		}
	}

	private static int sex(String sex) {
		if ("1".equals(sex) || "男".equals(sex)) {
			return 1;
		}
		if ("2".equals(sex) || "女".equals(sex)) {
			return 2;
		}
		return 0;
	}

	/** The value as a string, "" when the object or the key is absent. */
	static String string(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
