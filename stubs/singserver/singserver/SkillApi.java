// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the endpoints of nearby people and skills (users around a point by distance, filtered by sex, skill, keyword
// and radius, paged), skill accounts (users with the main_user_id of their owner: create, set up, log in, close,
// reset the password with a verification code kept in the store table verify_codes; no SMS is sent) and the
// packages around a point (shops on the map, districts when zoomed out, a filtered list).
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkillApi {

	/** The district of a shop address ("成都市锦江区春熙路88号" -> "锦江区"). */
	private static final Pattern DISTRICT = Pattern.compile("[市州]([^市州]+?[区县])");
	/** Below this map zoom level the packages are shown by district. */
	private static final int DISTRICT_LEVEL = 13;

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		String search = "/rest/v1/user/search/";
		routes.put(search + "getUsersV3", SkillApi::users);
		routes.put(search + "getUsersNearby", SkillApi::users);
		routes.put(search + "filterUser", SkillApi::users);
		routes.put(search + "searchUser", SkillApi::users);
		String skill = "/rest/v2/skill/register/";
		routes.put(skill + "getMainUserSkills", SkillApi::mainUserSkills);
		routes.put(skill + "addASikllForUserV3", SkillApi::addSkill);
		routes.put(skill + "setSkillInfo", SkillApi::setSkillInfo);
		routes.put(skill + "loginASkill", SkillApi::loginSkill);
		routes.put(skill + "setSkillClose", SkillApi::closeSkill);
		routes.put(skill + "changeSkillPwdByPhone", SkillApi::changeSkillPassword);
		routes.put("/rest/v1/user/register/genPhVerifyCodeForChangePWD", SkillApi::verifyCode);
		routes.put("/rest/v2/package/search/getPackageByLevelV2", SkillApi::mapPackages);
		routes.put("/rest/v2/package/search/filterPackages", SkillApi::filterPackages);
	}

	// ---------------------------------------------------------------- people

	/**
	 * The users around the sent position, nearest first (G1 rank_type 2: latest login first), a page of them.
	 * Bodies: G2 {"user_info":{"user_id" (left out of the list),"user_latitude","user_longitude"},"page",
	 * "skill_search_condition":{"skillSex" (1 male, 2 female, else all),"skillType" (-1 everyone, 0 any skill, n that
	 * skill),"sortType" (2 men, 3 women),"searchString","radius" (m, 0 any)}}; G1 {"user_id","latitude","longitude",
	 * "user_sex","rank_type","skillTypeList":[n] (else everyone),"page"}; searchUser {"friend_id","location":[longitude,
	 * latitude],"searchString","page"}. A skilled user has a skill_type and an open skill (skill_status 1).
	 * Reply {"user_infos":[...]}.
	 */
	static JsonObject users(JsonObject request) {
		JsonObject info = request.has("user_info") ? request.getAsJsonObject("user_info") : request;
		JsonObject condition = request.has("skill_search_condition") ? request.getAsJsonObject("skill_search_condition") : request;
		JsonArray location = request.has("location") ? request.getAsJsonArray("location") : null;
		double lat = location != null ? location.get(1).getAsDouble() : Store.dbl(info, info.has("user_latitude") ? "user_latitude" : "latitude");
		double lng = location != null ? location.get(0).getAsDouble() : Store.dbl(info, info.has("user_longitude") ? "user_longitude" : "longitude");
		String self = request.has("user_info") ? Store.str(info, "user_id") : "";
		int sex = condition.has("skillSex") ? Store.num(condition, "skillSex") : Store.num(request, "user_sex");
		int sortType = Store.num(condition, "sortType");
		int skillType = condition.has("skillType") ? Store.num(condition, "skillType")
				: request.has("skillTypeList") ? request.getAsJsonArray("skillTypeList").get(0).getAsInt() : -1;
		String keyword = Store.str(condition, "searchString").toLowerCase();
		int radius = Store.num(condition, "radius");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject user : SingServer.store().users) {
			int userSex = Store.num(user, "user_sex");
			boolean skilled = Store.num(user, "skill_type") > 0 && Store.num(user, "skill_status") == 1;
			if (!user.has("user_latitude") || Store.str(user, "user_id").equals(self)
					|| (sex == 1 || sex == 2) && userSex != sex || sortType == 2 && userSex != 1 || sortType == 3 && userSex != 2
					|| skillType == 0 && !skilled || skillType > 0 && !(skilled && Store.num(user, "skill_type") == skillType)
					|| !Store.str(user, "user_nickname").toLowerCase().contains(keyword)) {
				continue;
			}
			JsonObject view = UserApi.userView(user);
			view.addProperty("distance", Store.distance(lat, lng, Store.dbl(user, "user_latitude"), Store.dbl(user, "user_longitude")));
			view.addProperty("LT", view.get("latest_time").getAsLong() / 1000);
			if (radius <= 0 || view.get("distance").getAsInt() <= radius) {
				found.add(view);
			}
		}
		found.sort(Store.num(request, "rank_type") == 2
				? Comparator.comparingLong((JsonObject u) -> -u.get("latest_time").getAsLong())
				: Comparator.comparingInt((JsonObject u) -> u.get("distance").getAsInt()));
		return SingServer.ok("user_infos", SingServer.page(found, request.getAsJsonObject("page")));
	}

	// ---------------------------------------------------------------- skill accounts

	/**
	 * {"user_info":{"user_id"}}: one entry per skill type with the user's account of that skill, as UserSkills
	 * reads it: {"userID" ("" when none),"skillType","openStatus" ("2" open, "1" closed, "0" none),"skill":{..}}.
	 */
	static JsonObject mainUserSkills(JsonObject request) {
		int mainId = Store.num(request.getAsJsonObject("user_info"), "user_id");
		JsonArray list = new JsonArray();
		for (JsonObject type : SingServer.store().table("skill_types")) {
			JsonObject account = skillAccount(mainId, Store.num(type, "skill_type"));
			JsonObject skill = new JsonObject();
			skill.addProperty("skillID", Store.str(type, "skill_type"));
			skill.addProperty("skillName", Store.str(type, "skill_name"));
			JsonObject entry = new JsonObject();
			entry.addProperty("userID", account == null ? "" : Store.str(account, "user_id"));
			entry.addProperty("skillType", skill.get("skillID").getAsString());
			entry.addProperty("openStatus", account == null ? "0" : Store.num(account, "skill_status") == 1 ? "2" : "1");
			entry.add("skill", skill);
			list.add(entry);
		}
		return SingServer.ok("user_skills", list);
	}

	/** {"user_info":{"user_id","skill_type"}}: a new closed skill account of the user; reply {"user_info":{"user_id"}}. */
	static JsonObject addSkill(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("user_info");
		int mainId = Store.num(info, "user_id");
		int type = Store.num(info, "skill_type");
		if (store.userById(mainId) == null) {
			return SingServer.fail("1", "用户不存在");
		}
		if (skillAccount(mainId, type) != null) {
			return SingServer.fail("3", "该技能已创建");
		}
		JsonObject account = new JsonObject();
		account.addProperty("user_id", Store.nextId(store.users, "user_id"));
		account.addProperty("main_user_id", mainId);
		account.addProperty("skill_type", type);
		account.addProperty("skill_status", 0);
		store.users.add(account);
		JsonObject created = new JsonObject();
		created.add("user_id", account.get("user_id"));
		return SingServer.ok("user_info", created);
	}

	/** {"user_info":{"user_id" (skill account),"user_password" (Base64),"user_nickname","user_sex",...}}. */
	static JsonObject setSkillInfo(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject account = SingServer.store().userById(Store.num(info, "user_id"));
		if (account == null || !account.has("main_user_id")) {
			return SingServer.fail("1", "技能账号不存在");
		}
		account.addProperty("password", AccountApi.decode(Store.str(info, "user_password")));
		for (String key : new String[] { "user_nickname", "user_birthday", "user_signature" }) {
			account.addProperty(key, Store.str(info, key));
		}
		account.addProperty("user_sex", Store.num(info, "user_sex"));
		UserApi.position(account, info);
		return SingServer.ok();
	}

	/**
	 * {"user_info":{"user_id" (skill account),"user_password" (Base64),"user_longitude","user_latitude"}}: opens
	 * this skill and closes the owner's others; reply {"user_info"} of the skill account.
	 */
	static JsonObject loginSkill(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject account = SingServer.store().userById(Store.num(info, "user_id"));
		if (account == null || !account.has("main_user_id")) {
			return SingServer.fail("1", "技能账号不存在");
		}
		if (!account.has("password") || !Store.str(account, "password").equals(AccountApi.decode(Store.str(info, "user_password")))) {
			return SingServer.fail("2", "密码错误");
		}
		closeSkills(Store.num(account, "main_user_id"));
		account.addProperty("skill_status", 1);
		account.addProperty("latest_time", System.currentTimeMillis());
		UserApi.position(account, info);
		return SingServer.ok("user_info", UserApi.userInfo(account));
	}

	/** {"user_info":{"user_id" (owner)}}: closes the owner's skill accounts. */
	static JsonObject closeSkill(JsonObject request) {
		closeSkills(Store.num(request.getAsJsonObject("user_info"), "user_id"));
		return SingServer.ok();
	}

	/** {"verify_info":{"phone_number"}}: a new code for a registered phone number. */
	static JsonObject verifyCode(JsonObject request) {
		String phone = Store.str(request.getAsJsonObject("verify_info"), "phone_number");
		if (SingServer.store().userByPhone(phone) == null) {
			return SingServer.fail("1", "该手机号未注册");
		}
		List<JsonObject> codes = SingServer.store().table("verify_codes");
		codes.removeIf(c -> Store.str(c, "phone_number").equals(phone));
		JsonObject code = new JsonObject();
		code.addProperty("phone_number", phone);
		code.addProperty("verify_code", String.format("%06d", new Random().nextInt(1000000)));
		codes.add(code);
		return SingServer.ok();
	}

	/**
	 * {"user_info":{"user_id" (skill account),"user_new_password" (Base64),"phone_number"},"verify_info":
	 * {"verify_code"}}: the code sent to the phone of the account's owner sets the new password (once).
	 */
	static JsonObject changeSkillPassword(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("user_info");
		String phone = Store.str(info, "phone_number");
		JsonObject account = store.userById(Store.num(info, "user_id"));
		JsonObject owner = account == null ? null : store.userById(Store.num(account, "main_user_id"));
		if (owner == null || !phone.equals(Store.str(owner, "phone_number"))) {
			return SingServer.fail("3", "账号信息不匹配");
		}
		String code = Store.str(request.getAsJsonObject("verify_info"), "verify_code");
		if (!store.table("verify_codes").removeIf(c -> Store.str(c, "phone_number").equals(phone)
				&& Store.str(c, "verify_code").equals(code))) {
			return SingServer.fail("4", "验证码错误");
		}
		account.addProperty("password", AccountApi.decode(Store.str(info, "user_new_password")));
		return SingServer.ok();
	}

	private static JsonObject skillAccount(int mainId, int skillType) {
		for (JsonObject user : SingServer.store().users) {
			if (Store.num(user, "main_user_id") == mainId && mainId != 0 && Store.num(user, "skill_type") == skillType) {
				return user;
			}
		}
		return null;
	}

	private static void closeSkills(int mainId) {
		for (JsonObject user : SingServer.store().users) {
			if (mainId != 0 && Store.num(user, "main_user_id") == mainId) {
				user.addProperty("skill_status", 0);
			}
		}
	}

	// ---------------------------------------------------------------- packages around a point

	/**
	 * {"longitude","latitude","level" (map zoom),"package_search_condition":{"radius",filters}}: the shops within the
	 * radius that have matching packages ("package_count" of those), and in "zoom_info" the same shops of the whole
	 * map counted by district ("level" to zoom to); below zoom level 13 the radius does not apply.
	 */
	static JsonObject mapPackages(JsonObject request) {
		JsonObject condition = request.getAsJsonObject("package_search_condition");
		boolean districts = Store.num(request, "level") < DISTRICT_LEVEL;
		JsonArray shops = new JsonArray();
		Map<String, List<JsonObject>> byDistrict = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject shop : SingServer.store().shops) {
			JsonObject view = KtvApi.shopView(shop, request);
			int count = matching(shop, condition).size();
			if (count == 0 || !districts && view.get("distance").getAsInt() > Store.num(condition, "radius")) {
				continue;
			}
			view.addProperty("package_count", count);
			shops.add(view);
			Matcher m = DISTRICT.matcher(Store.str(shop, "shop_address"));
			byDistrict.computeIfAbsent(m.find() ? m.group(1) : "", d -> new ArrayList<JsonObject>()).add(view);
		}
		JsonArray zoomData = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> district : byDistrict.entrySet()) {
			double lat = 0, lng = 0;
			int count = 0;
			for (JsonObject shop : district.getValue()) {
				lat += Store.dbl(shop, "shop_latitude") / district.getValue().size();
				lng += Store.dbl(shop, "shop_longitude") / district.getValue().size();
				count += shop.get("package_count").getAsInt();
			}
			JsonObject data = new JsonObject();
			data.add("zoom_address", zoomAddress(lat, lng, district.getKey()));
			data.addProperty("count", count);
			data.addProperty("level", DISTRICT_LEVEL + 2);
			zoomData.add(data);
		}
		JsonObject zoomInfo = new JsonObject();
		zoomInfo.add("zoom_address", zoomAddress(Store.dbl(request, "latitude"), Store.dbl(request, "longitude"), ""));
		zoomInfo.add("zoom_data", zoomData);
		JsonObject reply = SingServer.ok("shop_infos", shops);
		reply.add("zoom_info", zoomInfo);
		return reply;
	}

	/**
	 * {"longitude","latitude","page","package_search_condition":{"rank_type" (1 price up, 2 price down, 3 most
	 * comments, else nearest),filters},"shop_info":{"shop_id"} (only that shop's)}: the matching packages, each with
	 * its shop and distance, a page of them.
	 */
	static JsonObject filterPackages(JsonObject request) {
		JsonObject condition = request.getAsJsonObject("package_search_condition");
		int shopId = request.has("shop_info") ? Store.num(request.getAsJsonObject("shop_info"), "shop_id") : 0;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject shop : SingServer.store().shops) {
			if (shopId != 0 && Store.num(shop, "shop_id") != shopId) {
				continue;
			}
			JsonObject view = KtvApi.shopView(shop, request);
			for (JsonObject pkg : matching(shop, condition)) {
				JsonObject p = KtvApi.packageView(pkg, System.currentTimeMillis());
				p.add("shop_info", view);
				p.add("distance", view.get("distance"));
				found.add(p);
			}
		}
		Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("package_price").getAsDouble());
		int rank = Store.num(condition, "rank_type");
		found.sort(rank == 1 ? byPrice : rank == 2 ? byPrice.reversed()
				: rank == 3 ? Comparator.comparingInt(p -> -SingServer.store().where("shop_comments", "shop_id",
						Store.num(p, "shop_id")).size())
				: Comparator.comparingInt(p -> p.get("distance").getAsInt()));
		return SingServer.ok("package_infos", SingServer.page(found, request.getAsJsonObject("page")));
	}

	/**
	 * The shop's packages within the price and people bounds ("s_" lower, "b_" upper, 0 none) whose name or shop
	 * name holds searchString.
	 */
	private static List<JsonObject> matching(JsonObject shop, JsonObject condition) {
		String keyword = Store.str(condition, "searchString").toLowerCase();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject pkg : SingServer.store().where("packages", "shop_id", Store.num(shop, "shop_id"))) {
			double price = Store.dbl(pkg, "package_price");
			int people = Store.num(pkg, "package_people_count");
			if (within(price, condition, "package_price") && within(people, condition, "package_people_count")
					&& (Store.str(pkg, "package_name") + Store.str(shop, "shop_name")).toLowerCase().contains(keyword)) {
				found.add(pkg);
			}
		}
		return found;
	}

	private static boolean within(double value, JsonObject condition, String key) {
		double low = Store.dbl(condition, "s_" + key);
		double high = Store.dbl(condition, "b_" + key);
		return value >= low && (high <= 0 || value <= high);
	}

	private static JsonObject zoomAddress(double lat, double lng, String district) {
		JsonObject address = new JsonObject();
		address.addProperty("latitude", lat + "");
		address.addProperty("longitude", lng + "");
		address.addProperty("district", district);
		return address;
	}
}
