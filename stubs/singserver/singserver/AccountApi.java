// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the account endpoints (profile fields, password change, avatar upload, reports, version check, city list),
// kept on the stored users and in the store tables informs and app_versions (seed); a password change also
// resets the user's chat password on the chat server stand-in (EMChatManager).
package singserver;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class AccountApi {

	/** The profile fields a user may set; the numbers among them. */
	private static final String[] FIELDS = { "user_nickname", "user_sex", "user_age", "user_city", "user_signature",
			"user_birthday" };
	private static final String[] NUMBER_FIELDS = { "user_sex", "user_age" };

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		String register = "/rest/v1/user/register/";
		for (String path : new String[] { "setUserNickname", "setUserSex", "setUserSignature", "setUserBirthday",
				"setUserBasicInfoV3" }) {
			routes.put(register + path, AccountApi::setUserInfo);
		}
		routes.put(register + "changePWDByPWD", AccountApi::changePassword);
		routes.put("/servlet/v1/user/space/setUserAvatar", AccountApi::setUserAvatar);
		routes.put("/rest/v1/sys/inform/informAUser", AccountApi::informAUser);
		routes.put("/rest/v1/sys/upgrade/checkUpgradeVersion", AccountApi::checkUpgradeVersion);
		routes.put("/rest/v2/city/base/getCitys", AccountApi::getCitys);
	}

	/** {"user_info":{"user_id", and the fields to set}}: sets them on the user. */
	static JsonObject setUserInfo(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject user = SingServer.store().userById(Store.num(info, "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		for (String key : FIELDS) {
			if (info.has(key)) {
				if (List.of(NUMBER_FIELDS).contains(key)) {
					user.addProperty(key, Store.num(info, key));
				} else {
					user.addProperty(key, Store.str(info, key));
				}
			}
		}
		return SingServer.ok();
	}

	/** {"user_info":{"user_id","user_old_password","user_new_password"}}, the passwords in Base64 (CryptUtil). */
	static JsonObject changePassword(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject user = SingServer.store().userById(Store.num(info, "user_id"));
		if (user == null || !user.has("password")
				|| !user.get("password").getAsString().equals(decode(Store.str(info, "user_old_password")))) {
			return SingServer.fail("2", "原密码错误");
		}
		String password = decode(Store.str(info, "user_new_password"));
		user.addProperty("password", password);
		// The chat account of a phone user, and of the social users bound to it, has the md5 of the password.
		for (JsonObject social : SingServer.store().users) {
			if (social.has("bound_user_id") && social.get("bound_user_id").getAsInt() == user.get("user_id").getAsInt()) {
				social.addProperty("chat_password", Md5.hex(password));
			}
		}
		EMChatManager.getInstance().changePasswordOnServer(user.get("user_id").getAsString(), Md5.hex(password));
		return SingServer.ok();
	}

	/** A password as the app sends it (CryptUtil: Base64 of the UTF-8 text), in plain text. */
	static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/** Multipart upload, ?user_id=: the user's new avatar (both sizes are the uploaded picture). */
	static JsonObject setUserAvatar(JsonObject request) {
		JsonObject user = SingServer.store().userById(Store.num(request, "user_id"));
		if (user == null || !request.has("file_name")) {
			return SingServer.fail("1", "上传失败");
		}
		JsonObject reply = SingServer.ok();
		for (String key : new String[] { "avatars_url", "avatars_url_b" }) {
			user.addProperty(key, "/" + Store.str(request, "file_name"));
			reply.add(key, user.get(key));
		}
		return reply;
	}

	/** {"inform_info":{"inform_item","inform_desc","inform_user_id","informed_id","inform_type"}}: a report. */
	static JsonObject informAUser(JsonObject request) {
		JsonObject info = request.getAsJsonObject("inform_info");
		if (Store.str(info, "inform_item").isEmpty() && Store.str(info, "inform_desc").isEmpty()) {
			return SingServer.fail("1", "请选择举报原因");
		}
		List<JsonObject> informs = SingServer.store().table("informs");
		JsonObject inform = info.deepCopy();
		inform.addProperty("inform_id", Store.nextId(informs, "inform_id"));
		inform.addProperty("inform_time", System.currentTimeMillis());
		informs.add(inform);
		return SingServer.ok();
	}

	/**
	 * {"version_info":{"version"}}: the latest of the table app_versions when it is newer than the app's,
	 * else an empty version_info (the app is up to date).
	 */
	static JsonObject checkUpgradeVersion(JsonObject request) {
		String current = Store.str(request.getAsJsonObject("version_info"), "version");
		JsonObject latest = null;
		for (JsonObject v : SingServer.store().table("app_versions")) {
			if (newer(v.get("version").getAsString(), latest == null ? current : latest.get("version").getAsString())) {
				latest = v;
			}
		}
		return SingServer.ok("version_info", latest == null ? new JsonObject() : latest.deepCopy());
	}

	/** Whether version a (dotted numbers) is above b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** GET: the cities with their positions. */
	static JsonObject getCitys(JsonObject request) {
		return SingServer.ok("city_infos", SingServer.array(SingServer.store().table("cities")));
	}
}
