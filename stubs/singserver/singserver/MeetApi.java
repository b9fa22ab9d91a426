// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the meet endpoints (publish, lists, details, join / quit / invite, sign-ups, comments), the singing
// square posts, singing requests and "next stop" posts.
// Store tables: meets (meet_id, user_id, meet_name, meet_desc, meet_obj, meet_cost, meet_time (ms),
// meet_type, publish_type, orders_id, shop_id, store_id, meet_status 1 open / 2 with an order / 4 closed,
// create_time, meet_latitude, meet_longitude, meet_browse, purpose_skills[{skill_id, purpose_count}]),
// meet_members (meet_id, user_id, user_meet_status 3 joined / 4 invited), meet_comments, activities,
// sings (singing requests and next-stop posts), next_types (seed).
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class MeetApi {

	static final int JOINED = 3, INVITED = 4, CLOSED = 4;

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		routes.put("/rest/v2/kmeet/base/addAMeetV3", MeetApi::addMeet);
		routes.put("/rest/v2/kmeet/search/getNearbyMeetsV3", MeetApi::meets);
		routes.put("/rest/v2/kmeet/search/getKTVMeetsV3", MeetApi::shopMeets);
		routes.put("/rest/v2/kmeet/search/queryAMeetDetailInfoV3", MeetApi::detail);
		routes.put("/rest/v2/kmeet/manage/updateMeetStatus", MeetApi::memberStatus);
		routes.put("/rest/v2/kmeet/manage/requestAddAMeetV3", MeetApi::memberStatus);
		routes.put("/rest/v2/kmeet/manage/getApplyUsers", MeetApi::applyUsers);
		routes.put("/rest/v1/kmeet/comment/addMeetComment", MeetApi::addComment);
		routes.put("/rest/v1/kmeet/comment/getDynamicComment", MeetApi::comments);
		routes.put("/rest/v3/user/activity/userActivityAdd", MeetApi::addActivity);
		routes.put("/rest/v1_6/sing/manager/getNextType", r -> SingServer.ok("sing_infos", SingServer.array(SingServer.store().table("next_types"))));
		routes.put("/rest/v1_6/sing/manager/addNext", MeetApi::addSing);
		routes.put("/rest/v1_6/sing/manager/addSing", MeetApi::addSing);
		routes.put("/rest/v1_6/sing/manager/getSingList", MeetApi::sings);
	}

	/** A running meet: not closed and its time still ahead. */
	static boolean running(JsonObject meet) {
		return Store.num(meet, "meet_status") != CLOSED && Store.lng(meet, "meet_time") > System.currentTimeMillis();
	}

	/**
	 * {"meet_info":{meet_name, meet_obj, time_str, meet_cost, user_id, orders_id, ktv_id, store_id, meet_type,
	 * publish_type, user_infos:[{user_id}] (invited), purpose_skills:[{skill_id, purpose_count}]}}: refused
	 * (existsUnderWayMeet 1) while the user has a running meet; else stored at the shop's place (the order's or the
	 * favourite's (store_id) shop, else the user's position), the invited users as members, and answered with its id
	 * and the nearby users who have one of the wanted skills.
	 */
	static JsonObject addMeet(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("meet_info");
		JsonObject user = store.userById(Store.num(info, "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		for (JsonObject m : store.where("meets", "user_id", Store.num(user, "user_id"))) {
			if (running(m)) {
				JsonObject reply = SingServer.fail("2", "已存在正在进行的约局");
				reply.addProperty("existsUnderWayMeet", 1);
				return reply;
			}
		}
		int shopId = Store.num(info, "ktv_id");
		JsonObject order = store.find("orders", "orders_id", Store.num(info, "orders_id"));
		JsonObject favourite = store.find("stores", "store_id", Store.num(info, "store_id"));
		if (order != null) {
			shopId = Store.num(order, "shop_id");
		} else if (favourite != null) {
			shopId = Store.num(KtvApi.pkg(Store.num(favourite, "package_id")), "shop_id");
		}
		JsonObject shop = store.find("shops", "shop_id", shopId);
		JsonObject meet = new JsonObject();
		meet.addProperty("meet_id", Store.nextId(store.meets, "meet_id"));
		meet.addProperty("user_id", Store.num(user, "user_id"));
		meet.addProperty("meet_name", Store.str(info, "meet_name"));
		meet.addProperty("meet_desc", Store.str(info, "meet_desc"));
		for (String key : new String[] { "meet_obj", "meet_cost", "meet_type", "publish_type", "orders_id", "store_id" }) {
			meet.addProperty(key, Store.num(info, key));
		}
		meet.addProperty("meet_time", Store.str(info, "time_str"));
		meet.addProperty("shop_id", shopId);
		meet.addProperty("meet_status", Store.num(info, "orders_id") > 0 ? 2 : 1);
		meet.addProperty("create_time", System.currentTimeMillis());
		meet.add("meet_latitude", (shop != null ? shop : user).get(shop != null ? "shop_latitude" : "user_latitude"));
		meet.add("meet_longitude", (shop != null ? shop : user).get(shop != null ? "shop_longitude" : "user_longitude"));
		meet.addProperty("meet_browse", 0);
		meet.add("purpose_skills", info.has("purpose_skills") ? info.get("purpose_skills") : new JsonArray());
		store.meets.add(meet);
		if (info.has("user_infos")) {
			for (JsonElement invited : info.getAsJsonArray("user_infos")) {
				setMember(Store.num(meet, "meet_id"), Store.num(invited.getAsJsonObject(), "user_id"), INVITED);
			}
		}
		List<JsonObject> skillers = new ArrayList<JsonObject>();
		for (JsonObject u : store.users) {
			for (JsonElement skill : meet.getAsJsonArray("purpose_skills")) {
				if (u != user && Store.num(u, "skill_status") == 1 && Store.num(u, "skill_type") == Store.num(skill.getAsJsonObject(), "skill_id")
						&& !skillers.contains(u)) {
					JsonObject s = userInfo(u);
					s.addProperty("distance", distance(u, "user_", meet, "meet_"));
					skillers.add(s);
				}
			}
		}
		skillers.sort(Comparator.comparingInt(s -> Store.num(s, "distance")));
		JsonObject reply = SingServer.ok("user_infos", SingServer.array(skillers));
		reply.addProperty("existsUnderWayMeet", 0);
		JsonObject meetInfo = new JsonObject();
		meetInfo.addProperty("meet_id", Store.num(meet, "meet_id"));
		reply.add("meet_info", meetInfo);
		return reply;
	}

	/**
	 * {"page","meet_info":{meet_latitude, meet_longitude, user_id},"search_condition":{joinType, sortType}}: the meets
	 * of joinType 1 (published by user_id), 2 (joined, over), 5 (joined, still running), 7 (invited), 6 (all),
	 * with their distance from the given place, by distance (sortType 1) or latest meet time first, one page.
	 */
	static JsonObject meets(JsonObject request) {
		Store store = SingServer.store();
		JsonObject where = request.getAsJsonObject("meet_info");
		int userId = Store.num(where, "user_id");
		String joinType = Store.str(request.getAsJsonObject("search_condition"), "joinType");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : store.meets) {
			if (listed(m, userId, joinType)) {
				found.add(m);
			}
		}
		return meetList(found, where, "1".equals(Store.str(request.getAsJsonObject("search_condition"), "sortType")),
				request.getAsJsonObject("page"));
	}

	/** Whether the meet is in the user's list of that joinType (see meets). */
	private static boolean listed(JsonObject m, int userId, String joinType) {
		JsonObject member = member(Store.num(m, "meet_id"), userId);
		int status = member == null ? 0 : Store.num(member, "user_meet_status");
		return "6".equals(joinType) || "1".equals(joinType) && Store.num(m, "user_id") == userId
				|| "2".equals(joinType) && status == JOINED && !running(m)
				|| "5".equals(joinType) && status == JOINED && running(m) || "7".equals(joinType) && status == INVITED;
	}

	/** How many meets the user's list of that joinType holds. */
	static int count(int userId, String joinType) {
		int count = 0;
		for (JsonObject m : SingServer.store().meets) {
			count += listed(m, userId, joinType) ? 1 : 0;
		}
		return count;
	}

	/** {"shop_id","search_condition":{ktvMeetType 1 running, 2 over},"meet_info","page"}: the meets at that shop. */
	static JsonObject shopMeets(JsonObject request) {
		boolean over = Store.num(request.getAsJsonObject("search_condition"), "ktvMeetType") == 2;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : SingServer.store().where("meets", "shop_id", Store.num(request, "shop_id"))) {
			if (running(m) != over) {
				found.add(m);
			}
		}
		return meetList(found, request.getAsJsonObject("meet_info"), true, request.getAsJsonObject("page"));
	}

	private static JsonObject meetList(List<JsonObject> meets, JsonObject where, boolean byDistance, JsonObject page) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject m : meets) {
			views.add(meetView(m, where));
		}
		views.sort(byDistance ? Comparator.comparingInt(v -> Store.num(v, "distance"))
				: Comparator.comparingLong((JsonObject v) -> Store.lng(v, "meet_time")).reversed());
		return SingServer.ok("meet_infos", SingServer.page(views, page));
	}

	/**
	 * A meet as MeetInfoDetails reads it: with its place, publisher, members (joined or invited), counts and distance
	 * from where.
	 */
	static JsonObject meetView(JsonObject meet, JsonObject where) {
		Store store = SingServer.store();
		JsonObject view = meet.deepCopy();
		int meetId = Store.num(meet, "meet_id");
		JsonObject shop = store.find("shops", "shop_id", Store.num(meet, "shop_id"));
		view.addProperty("ktv_id", Store.num(meet, "shop_id"));
		view.addProperty("ktv_name", Store.str(shop, "shop_name"));
		view.addProperty("ktv_addr", Store.str(shop, "shop_address"));
		view.add("user_info", userInfo(store.userById(Store.num(meet, "user_id"))));
		JsonArray members = new JsonArray();
		for (JsonObject m : store.where("meet_members", "meet_id", meetId)) {
			int status = Store.num(m, "user_meet_status");
			if (status == JOINED || status == INVITED) {
				members.add(userInfo(store.userById(Store.num(m, "user_id"))));
			}
		}
		view.add("user_infos", members);
		view.addProperty("join_count", members.size());
		view.addProperty("comment_count", store.where("meet_comments", "meet_id", meetId).size());
		view.addProperty("distance", where == null || !where.has("meet_latitude") ? 0 : distance(meet, "meet_", where, "meet_"));
		JsonObject dynamic = new JsonObject();
		dynamic.addProperty("meet_dynamic_id", meetId);
		view.add("meet_dynamic_info", dynamic);
		JsonArray skills = new JsonArray();
		for (JsonElement e : meet.has("purpose_skills") ? meet.getAsJsonArray("purpose_skills") : new JsonArray()) {
			JsonObject skill = e.getAsJsonObject().deepCopy();
			skill.addProperty("skill_name", store.skillName(Store.num(skill, "skill_id")));
			skills.add(skill);
		}
		view.add("purpose_skills", skills);
		return view;
	}

	/**
	 * {"meet_info":{meet_id, user_id, meet_latitude, meet_longitude}}: the meet (its views counted) with the
	 * asker's place in it: group_manage_info.user_meet_status 2 publisher, 3 joined, 4 invited, else 1.
	 */
	static JsonObject detail(JsonObject request) {
		JsonObject where = request.getAsJsonObject("meet_info");
		JsonObject meet = meet(Store.num(where, "meet_id"));
		if (meet == null) {
			return SingServer.fail("1", "约局不存在");
		}
		meet.addProperty("meet_browse", Store.num(meet, "meet_browse") + 1);
		JsonObject view = meetView(meet, where);
		JsonObject member = member(Store.num(meet, "meet_id"), Store.num(where, "user_id"));
		JsonObject manage = new JsonObject();
		manage.addProperty("user_meet_status", Store.num(meet, "user_id") == Store.num(where, "user_id") ? 2
				: member == null ? 1 : Store.num(member, "user_meet_status"));
		view.add("group_manage_info", manage);
		return SingServer.ok("meet_info", view);
	}

	/**
	 * {"group_manage_info":{meet_id, user_id, user_meet_status}}: 3 joins the meet, 4 invites the user, 1 leaves it
	 * (the publisher can neither join nor leave).
	 */
	static JsonObject memberStatus(JsonObject request) {
		JsonObject info = request.getAsJsonObject("group_manage_info");
		JsonObject meet = meet(Store.num(info, "meet_id"));
		int userId = Store.num(info, "user_id"), status = Store.num(info, "user_meet_status");
		if (meet == null || SingServer.store().userById(userId) == null) {
			return SingServer.fail("1", "约局不存在");
		}
		if (Store.num(meet, "user_id") == userId) {
			return SingServer.fail("3", "不能加入或退出自己发起的约局");
		}
		if (status == JOINED && !running(meet)) {
			return SingServer.fail("4", "约局已结束");
		}
		setMember(Store.num(meet, "meet_id"), userId, status);
		return SingServer.ok();
	}

	private static void setMember(int meetId, int userId, int status) {
		List<JsonObject> members = SingServer.store().table("meet_members");
		JsonObject member = member(meetId, userId);
		if (status == 1) {
			members.remove(member);
		} else if (member == null) {
			member = new JsonObject();
			member.addProperty("meet_id", meetId);
			member.addProperty("user_id", userId);
			member.addProperty("user_meet_status", status);
			members.add(member);
		} else if (status == JOINED) {
			member.addProperty("user_meet_status", status);
		}
	}

	/** {"group_manage_info":{meet_id, user_id (the publisher)}}: the members (joined or invited) of the publisher's meet. */
	static JsonObject applyUsers(JsonObject request) {
		JsonObject info = request.getAsJsonObject("group_manage_info");
		JsonObject meet = meet(Store.num(info, "meet_id"));
		if (meet == null || Store.num(meet, "user_id") != Store.num(info, "user_id")) {
			return SingServer.fail("1", "约局不存在");
		}
		return SingServer.ok("user_infos", meetView(meet, null).get("user_infos"));
	}

	/** {"comment_info":{meet_dynamic_id (the meet id), user_id, meet_comment_content}} */
	static JsonObject addComment(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("comment_info");
		String content = Store.str(info, "meet_comment_content");
		if (meet(Store.num(info, "meet_dynamic_id")) == null
				|| store.userById(Store.num(info, "user_id")) == null || content.isEmpty()) {
			return SingServer.fail("1", "评论失败");
		}
		List<JsonObject> comments = store.table("meet_comments");
		JsonObject comment = new JsonObject();
		comment.addProperty("meet_comment_id", Store.nextId(comments, "meet_comment_id"));
		comment.addProperty("meet_id", Store.num(info, "meet_dynamic_id"));
		comment.addProperty("user_id", Store.num(info, "user_id"));
		comment.addProperty("meet_comment_content", content);
		comment.addProperty("meet_comment_time", String.valueOf(System.currentTimeMillis()));
		comments.add(comment);
		return SingServer.ok();
	}

	/** {"dynamic_info":{meet_dynamic_id},"page"}: the meet's comments, newest first, each with its writer. */
	static JsonObject comments(JsonObject request) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : SingServer.store().where("meet_comments", "meet_id",
				Store.num(request.getAsJsonObject("dynamic_info"), "meet_dynamic_id"))) {
			JsonObject view = c.deepCopy();
			JsonObject writer = userInfo(SingServer.store().userById(Store.num(c, "user_id")));
			writer.add("remark_info", new JsonObject());
			view.add("user_info", writer);
			all.add(0, view);
		}
		JsonObject reply = SingServer.ok("comment_infos", SingServer.page(all, request.getAsJsonObject("page")));
		reply.addProperty("comment_total_count", all.size());
		return reply;
	}

	/** {"activity_info":{title, context, user_id}}: a post to the singing square; answers the user's post count. */
	static JsonObject addActivity(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("activity_info");
		if (store.userById(Store.num(info, "user_id")) == null) {
			return SingServer.fail("1", "用户不存在");
		}
		List<JsonObject> activities = store.table("activities");
		JsonObject activity = info.deepCopy();
		activity.addProperty("activity_id", Store.nextId(activities, "activity_id"));
		activity.addProperty("create_time", System.currentTimeMillis());
		activities.add(activity);
		JsonObject reply = SingServer.ok();
		reply.addProperty("result_num", store.where("activities", "user_id", Store.num(info, "user_id")).size());
		return reply;
	}

	/**
	 * {"sing_info":{user_id, sing_type (a next_types type; a singing request has none), sing_desc, sing_adress,
	 * user_latitude, user_longitude, singing requests also sing_time, sing_end_time, sing_num, sing_cost}}
	 */
	static JsonObject addSing(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("sing_info");
		JsonObject type = store.find("next_types", "sing_type", Store.num(info, "sing_type"));
		if (store.userById(Store.num(info, "user_id")) == null || info.has("sing_type") && type == null) {
			return SingServer.fail("1", "发布失败");
		}
		List<JsonObject> sings = store.table("sings");
		JsonObject sing = info.deepCopy();
		sing.addProperty("sing_id", Store.nextId(sings, "sing_id"));
		sing.addProperty("sing_name", type == null ? "约唱" : type.get("sing_name").getAsString());
		sing.addProperty("create_time", System.currentTimeMillis());
		sings.add(sing);
		return SingServer.ok();
	}

	/** The singing requests and next-stop posts, newest first, each with its writer's name and avatar. */
	static JsonObject sings(JsonObject request) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject s : SingServer.store().table("sings")) {
			JsonObject view = s.deepCopy();
			JsonObject user = SingServer.store().userById(Store.num(s, "user_id"));
			view.add("user_nickname", user.get("user_nickname"));
			view.add("avatars_url", user.get("avatars_url"));
			all.add(0, view);
		}
		JsonObject reply = SingServer.ok("sing_infos", SingServer.array(all));
		reply.addProperty("isflash", 1);
		return reply;
	}

	/** A user as MeetUserInfo reads it (with the user's skill, when it is on). */
	static JsonObject userInfo(JsonObject user) {
		JsonObject info = UserApi.userView(user);
		JsonArray skills = new JsonArray();
		if (Store.num(user, "skill_status") == 1) {
			JsonObject skill = new JsonObject();
			skill.addProperty("skill_type", Store.num(user, "skill_type"));
			skill.addProperty("skill_name", SingServer.store().skillName(Store.num(user, "skill_type")));
			skills.add(skill);
		}
		info.add("skills", skills);
		return info;
	}

	static JsonObject meet(int meetId) {
		return SingServer.store().find("meets", "meet_id", meetId);
	}

	/** The user's place in the meet (user_meet_status 3 joined, 4 invited), or null. */
	static JsonObject member(int meetId, int userId) {
		for (JsonObject m : SingServer.store().where("meet_members", "meet_id", meetId)) {
			if (Store.num(m, "user_id") == userId) {
				return m;
			}
		}
		return null;
	}

	/** Metres between a's <prefixA>latitude/longitude and b's <prefixB>latitude/longitude. */
	static int distance(JsonObject a, String prefixA, JsonObject b, String prefixB) {
		return Store.distance(Store.dbl(a, prefixA + "latitude"), Store.dbl(a, prefixA + "longitude"),
				Store.dbl(b, prefixB + "latitude"), Store.dbl(b, prefixB + "longitude"));
	}
}
