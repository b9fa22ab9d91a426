// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the endpoints of the other client version's meet screens (edit a meet, its members, search meets, my meets,
// skill types, shops' bids on a meet and buying a bid package as an order).
// Store tables: meets and meet_members (see MeetApi), meet_bids (seed: meet_bid_id, meet_id, shop_id, package_id,
// meet_bid_price, stock, status, meet_bid_ct (ms)), orders (see KtvApi; a bought bid adds meet_id, meet_bid_id,
// package_count, buy_name, buy_phone, leave_msg).
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class G2MeetApi {

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		routes.put("/rest/v1/kmeet/base/updateMeetGroupByID", G2MeetApi::updateMeet);
		routes.put("/rest/v1/kmeet/manage/getUserListOfOneGroup", G2MeetApi::members);
		routes.put("/rest/v1/kmeet/search/searchMeet", G2MeetApi::search);
		routes.put("/rest/v2/kmeet/search/getMyMeets", G2MeetApi::myMeets);
		routes.put("/rest/v2/skill/search/getSkillTypes", G2MeetApi::skillTypes);
		routes.put("/rest/v2/kmeet/manage/getBiddingMeetPackages", G2MeetApi::bids);
		routes.put("/rest/v2/kmeet/manage/buyPackage", G2MeetApi::buyPackage);
	}

	/** {"meet_info":{meet_id, meet_name, meet_desc}}: the meet's new name and description. */
	static JsonObject updateMeet(JsonObject request) {
		JsonObject info = request.getAsJsonObject("meet_info");
		JsonObject meet = MeetApi.meet(Store.num(info, "meet_id"));
		if (meet == null) {
			return SingServer.fail("1", "约局不存在");
		}
		meet.addProperty("meet_name", Store.str(info, "meet_name"));
		meet.addProperty("meet_desc", Store.str(info, "meet_desc"));
		return SingServer.ok();
	}

	/** {"meet_info":{meet_id, user_id}}: result.user_infos, the users who joined the meet (as MeetUserInfo). */
	static JsonObject members(JsonObject request) {
		JsonObject meet = MeetApi.meet(Store.num(request.getAsJsonObject("meet_info"), "meet_id"));
		if (meet == null) {
			return SingServer.result(61201, null);
		}
		JsonObject result = new JsonObject();
		result.add("user_infos", MeetApi.meetView(meet, null).get("user_infos"));
		return SingServer.result(10, result);
	}

	/**
	 * {"searchString","location":[longitude, latitude],"page"}: result.yj_info, the meets whose name holds the
	 * string, nearest first.
	 */
	static JsonObject search(JsonObject request) {
		String text = Store.str(request, "searchString").trim();
		JsonArray location = request.getAsJsonArray("location");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : SingServer.store().meets) {
			if (Store.str(m, "meet_name").contains(text)) {
				found.add(m);
			}
		}
		found.sort(Comparator.comparingInt(m -> Store.distance(Store.dbl(m, "meet_latitude"), Store.dbl(m, "meet_longitude"),
				location.get(1).getAsDouble(), location.get(0).getAsDouble())));
		return yjInfo(found, request.getAsJsonObject("page"));
	}

	/** {"meet_info":{user_id},"page"}: result.yj_info, the meets the user published, newest first. */
	static JsonObject myMeets(JsonObject request) {
		List<JsonObject> found = SingServer.store().where("meets", "user_id",
				Store.num(request.getAsJsonObject("meet_info"), "user_id"));
		found.sort(Comparator.comparingInt((JsonObject m) -> Store.num(m, "meet_id")).reversed());
		return yjInfo(found, request.getAsJsonObject("page"));
	}

	/**
	 * The skill types, for both clients: skill_types [{skill_id, skill_name}] with result_info, and
	 * result.skill_types_info[0].skill_types_details [{type_id, type_name}] with resultcode 10.
	 */
	static JsonObject skillTypes(JsonObject request) {
		JsonArray types = new JsonArray(), details = new JsonArray();
		for (JsonObject t : SingServer.store().table("skill_types")) {
			JsonObject type = new JsonObject();
			type.add("skill_id", t.get("skill_type"));
			type.add("skill_name", t.get("skill_name"));
			types.add(type);
			JsonObject detail = new JsonObject();
			detail.addProperty("type_id", t.get("skill_type").getAsString());
			detail.add("type_name", t.get("skill_name"));
			details.add(detail);
		}
		JsonObject info = new JsonObject();
		info.add("skill_types_details", details);
		JsonArray infos = new JsonArray();
		infos.add(info);
		JsonObject result = new JsonObject();
		result.add("skill_types_info", infos);
		JsonObject reply = SingServer.result(10, result);
		reply.add("result_info", SingServer.ok().get("result_info"));
		reply.add("skill_types", types);
		return reply;
	}

	/**
	 * {"meet_info":{meet_id},"user_info":{user_longitude, user_latitude}}: status 100 and data.array, the shops'
	 * bids on the meet with their shop and package (offered at the bid price), nearest shop first.
	 */
	static JsonObject bids(JsonObject request) {
		Store store = SingServer.store();
		JsonObject where = request.getAsJsonObject("user_info");
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject bid : store.where("meet_bids", "meet_id", Store.num(request.getAsJsonObject("meet_info"), "meet_id"))) {
			JsonObject shop = KtvApi.shop(Store.num(bid, "shop_id"));
			JsonObject pkg = KtvApi.pkg(Store.num(bid, "package_id"));
			JsonObject view = bid.deepCopy();
			JsonObject shopInfo = new JsonObject();
			for (String key : new String[] { "shop_name", "shop_address", "shop_phone", "shop_latitude", "shop_longitude" }) {
				shopInfo.add(key, shop.get(key));
			}
			view.add("shop_info", shopInfo);
			JsonObject packageInfo = new JsonObject();
			packageInfo.add("package_id", pkg.get("package_id"));
			packageInfo.add("shop_id", pkg.get("shop_id"));
			packageInfo.add("package_name", pkg.get("package_name"));
			packageInfo.add("package_price", bid.get("meet_bid_price"));
			packageInfo.addProperty("package_type", Store.num(pkg, "package_type"));
			packageInfo.add("package_info", pkg.get("package_desc"));
			packageInfo.add("package_intro", pkg.get("package_room"));
			packageInfo.addProperty("package_can_use", Store.num(bid, "stock") > 0 ? "1" : "0");
			packageInfo.addProperty("package_is_login", "0");
			packageInfo.addProperty("package_is_auth_login", "0");
			packageInfo.addProperty("package_is_refundable", "0");
			packageInfo.add("package_stock", bid.get("stock"));
			packageInfo.add("package_usable_count", bid.get("stock"));
			view.add("package_info", packageInfo);
			view.addProperty("distance", MeetApi.distance(shop, "shop_", where, "user_"));
			views.add(view);
		}
		views.sort(Comparator.comparingInt(v -> Store.num(v, "distance")));
		JsonObject data = new JsonObject();
		data.add("array", SingServer.array(views));
		JsonObject reply = status("100");
		reply.add("data", data);
		return reply;
	}

	/**
	 * {"orders_info":{meet_id, shop_id, package_id, user_id, package_count, orders_money, buy_name, buy_phone,
	 * leave_msg}}: buys that many of the shop's bid package on the meet, as a new unpaid order (status 100, data:
	 * orders_id and the shop's place). Refused: 211 no such bid, 209 the meet is over, 202 bought already,
	 * 9999 none left, 204 fewer left than asked.
	 */
	static JsonObject buyPackage(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("orders_info");
		int userId = Store.num(info, "user_id"), count = Store.num(info, "package_count");
		JsonObject bid = null;
		for (JsonObject b : store.where("meet_bids", "meet_id", Store.num(info, "meet_id"))) {
			if (Store.num(b, "shop_id") == Store.num(info, "shop_id")
					&& Store.num(b, "package_id") == Store.num(info, "package_id")) {
				bid = b;
			}
		}
		if (bid == null || store.userById(userId) == null || count < 1) {
			return status("211");
		}
		if (!MeetApi.running(MeetApi.meet(Store.num(bid, "meet_id")))) {
			return status("209");
		}
		for (JsonObject o : store.where("orders", "meet_bid_id", Store.num(bid, "meet_bid_id"))) {
			if (Store.num(o, "user_id") == userId) {
				return status("202");
			}
		}
		int stock = Store.num(bid, "stock");
		if (stock == 0) {
			return status("9999");
		}
		if (count > stock) {
			return status("204");
		}
		bid.addProperty("stock", stock - count);
		JsonObject shop = KtvApi.shop(Store.num(bid, "shop_id"));
		JsonObject order = KtvApi.newOrder(KtvApi.pkg(Store.num(bid, "package_id")), userId, System.currentTimeMillis());
		order.addProperty("orders_money", Store.num(bid, "meet_bid_price") * count);
		order.addProperty("package_count", count);
		order.add("meet_id", bid.get("meet_id"));
		order.add("meet_bid_id", bid.get("meet_bid_id"));
		for (String key : new String[] { "buy_name", "buy_phone", "leave_msg" }) {
			order.addProperty(key, Store.str(info, key));
		}
		store.table("orders").add(order);
		JsonObject data = new JsonObject();
		data.add("orders_id", order.get("orders_id"));
		data.add("shop_address", shop.get("shop_address"));
		data.add("shop_longitude", shop.get("shop_longitude"));
		data.add("shop_latitude", shop.get("shop_latitude"));
		JsonObject reply = status("100");
		reply.add("data", data);
		return reply;
	}

	/** resultcode 10 with result.yj_info: a page of the meets, each as {meet_id, meet_name, user_id}. */
	private static JsonObject yjInfo(List<JsonObject> meets, JsonObject page) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject m : meets) {
			JsonObject view = new JsonObject();
			view.addProperty("meet_id", Store.str(m, "meet_id"));
			view.addProperty("meet_name", Store.str(m, "meet_name"));
			view.addProperty("user_id", Store.str(m, "user_id"));
			views.add(view);
		}
		JsonObject result = new JsonObject();
		result.add("yj_info", SingServer.page(views, page));
		return SingServer.result(10, result);
	}

	private static JsonObject status(String status) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		return reply;
	}
}
