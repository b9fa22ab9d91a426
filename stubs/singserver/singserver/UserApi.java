// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the user endpoints (log in with a phone number, log in with WeChat / QQ, bind WeChat / QQ to a phone account)
// and the user views the other endpoints answer with.
package singserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class UserApi {

	/** The profile fields others see (no phone number, password or token). */
	private static final String[] STRING_KEYS = { "user_nickname", "avatars_url", "avatars_url_b", "user_signature",
			"user_birthday", "user_district", "user_city", "user_province", "user_country", "user_continent", "user_street" };
	private static final String[] INT_KEYS = { "user_id", "user_sex", "user_age", "user_status", "skill_type",
			"skill_status" };

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		routes.put("/rest/v1/user/login/userLoginV2", UserApi::userLoginV2);
		routes.put("/rest/v3/user/other_login/userOtherLogin", UserApi::userOtherLogin);
		routes.put("/rest/v3/user/other_login/bindingAccount", UserApi::bindingAccount);
	}

	/** {"user_info":{"phone_number","user_password" (md5 hex),"user_latitude","user_longitude"}} */
	static JsonObject userLoginV2(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject user = SingServer.store().userByPhone(Store.str(info, "phone_number"));
		JsonObject refused = refused(user, info);
		return refused != null ? refused : phoneLogIn(user, info);
	}

	/**
	 * {"loginType":1 (WeChat) or 2 (QQ),"user_weixin_info" or "user_qq_info":{"openId","userId","accessData",
	 * "user_longitude","user_latitude", on a first login also the profile: nickname, sex, city...}}
	 */
	static JsonObject userOtherLogin(JsonObject request) {
		Store store = SingServer.store();
		boolean qq = "2".equals(Store.str(request, "loginType"));
		String loginType = qq ? "qq" : "weixin";
		JsonObject info = request.getAsJsonObject(qq ? "user_qq_info" : "user_weixin_info");
		String openId = Store.str(info, "openId");
		String userId = Store.str(info, "userId");
		JsonObject user = store.socialUser(openId, loginType);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("user_id", Store.nextId(store.users, "user_id"));
			user.addProperty("openid", openId);
			user.addProperty("login_type", loginType);
			user.addProperty("chat_password", UUID.randomUUID().toString().replace("-", "").substring(0, 8));
			user.addProperty("verified", false);
			// WeChat sends nickname/sex (1 男, 2 女), QQ screen_name/gender (男, 女)
			user.addProperty("user_nickname", Store.str(info, qq ? "screen_name" : "nickname"));
			user.addProperty("user_sex", sex(Store.str(info, qq ? "gender" : "sex")));
			user.addProperty("user_city", Store.str(info, "city"));
			user.addProperty("user_province", Store.str(info, "province"));
			user.addProperty("user_country", Store.str(info, "country"));
			store.users.add(user);
		} else if (!userId.isEmpty() && !userId.equals(loginUser(store, user).get("user_id").getAsString())) {
			return SingServer.fail("3", "账号信息不匹配");
		}
		JsonObject account = loginUser(store, user);
		logIn(account, info);
		JsonObject reply = SingServer.ok("user_info", userInfo(account));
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
		boolean qq = "2".equals(Store.str(request, "loginType"));
		JsonObject info = request.getAsJsonObject(qq ? "user_qq_info" : "user_weixin_info");
		String userId = Store.str(info, "userId");
		JsonObject social = store.socialUser(Store.str(info, "openId"), qq ? "qq" : "weixin");
		if (social == null
				|| (!userId.isEmpty() && !userId.equals(loginUser(store, social).get("user_id").getAsString()))) {
			return SingServer.fail("3", "账号信息不匹配");
		}
		JsonObject user = store.userByPhone(Store.str(info, "phone_number"));
		JsonObject refused = refused(user, info);
		if (refused != null) {
			return refused;
		}
		social.addProperty("bound_user_id", user.get("user_id").getAsInt());
		social.addProperty("verified", true);
		social.addProperty("chat_password", Md5.hex(user.get("password").getAsString()));
		return phoneLogIn(user, info);
	}

	/** Why the phone user may not log in with info's user_password (md5 hex), or null when they may. */
	private static JsonObject refused(JsonObject user, JsonObject info) {
		if (user == null) {
			return SingServer.fail("1", "该手机号未注册");
		}
		if (!Md5.hex(user.get("password").getAsString()).equalsIgnoreCase(Store.str(info, "user_password"))) {
			return SingServer.fail("2", "密码错误");
		}
		return null;
	}

	/** The user a social user logs in as: the phone user it is bound to, else itself. */
	static JsonObject loginUser(Store store, JsonObject socialUser) {
		return socialUser.has("bound_user_id") ? store.userById(socialUser.get("bound_user_id").getAsInt()) : socialUser;
	}

	/** A new token, the log in time and the position info gives. */
	private static void logIn(JsonObject user, JsonObject info) {
		user.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
		user.addProperty("latest_time", System.currentTimeMillis());
		position(user, info);
	}

	/** Logs the phone user in; the reply has the user_info and meet_info (the current meet, {} when none). */
	private static JsonObject phoneLogIn(JsonObject user, JsonObject info) {
		logIn(user, info);
		JsonObject meetInfo = new JsonObject();
		JsonObject meet = SingServer.store().currentMeet(user.get("user_id").getAsInt());
		if (meet != null) {
			meetInfo.addProperty("meet_id", meet.get("meet_id").getAsInt());
			meetInfo.add("meet_time", meet.get("meet_time"));
			meetInfo.addProperty("currentTime", System.currentTimeMillis());
		}
		JsonObject reply = SingServer.ok("user_info", userInfo(user));
		reply.add("meet_info", meetInfo);
		return reply;
	}

	/** The user_info of a log in, the user's own (PhoneAccount.loadUserInfo, WeiChatAccount.setUserInfoFromJson). */
	static JsonObject userInfo(JsonObject user) {
		JsonObject info = userView(user);
		info.addProperty("user_token", Store.str(user, "user_token"));
		return info;
	}

	/** A user as the lists and spaces show them to others: the profile fields, "" and 0 where unset. */
	static JsonObject userView(JsonObject user) {
		JsonObject view = new JsonObject();
		for (String key : STRING_KEYS) {
			view.addProperty(key, Store.str(user, key));
		}
		for (String key : INT_KEYS) {
			view.addProperty(key, Store.num(user, key));
		}
		view.addProperty("latest_time", Store.lng(user, "latest_time"));
		return view;
	}

	/** The position info gives (user_latitude, user_longitude); without one the stored one stays. */
	static void position(JsonObject user, JsonObject info) {
		for (String key : new String[] { "user_latitude", "user_longitude" }) {
			if (Store.dbl(info, key) != 0) {
				user.addProperty(key, Store.dbl(info, key));
			}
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
}
