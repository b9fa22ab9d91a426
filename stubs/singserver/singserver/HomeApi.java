// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the endpoints of the home tabs: adverts, the singing-request notices, the own zone's skills, skill switch and
// orders (as the own space gives them, through skills / skillOpen / orders), and the gifts: the chances to draw a
// coupon (DRAWS_PER_DAY a day, store table gift_draws), the draw from the prizes in stock (seed gift_prizes) and
// the user's coupons (store table coupons, which orders also use).
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public class HomeApi {

	static final int DRAWS_PER_DAY = 1;
	static final int ADVERT_PAGE_SIZE = 10;
	private static final long DAY = 24 * 3600 * 1000L;
	private static final Random random = new Random();

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		String v16 = "/rest/v1_6/";
		routes.put(v16 + "advert/adverts/advertList", HomeApi::adverts);
		routes.put(v16 + "sing/manager/singDemand", HomeApi::notices);
		String skill = "/rest/v2/skill/register/";
		routes.put(skill + "updateSkill", HomeApi::updateSkill);
		routes.put(skill + "delSkill", HomeApi::deleteSkill);
		routes.put(skill + "userSkillStatusChange", HomeApi::changeSkillOpen);
		routes.put(v16 + "user/coupnos/opportunity", HomeApi::chances);
		routes.put(v16 + "user/coupnos/addCoupnos", HomeApi::draw);
		routes.put(v16 + "user/coupnos/coupnosList", HomeApi::coupons);
	}

	/** {"advert_info":{"page","site","type"}}: the adverts of that type (0: any), a page of them. */
	static JsonObject adverts(JsonObject request) {
		JsonObject info = request.getAsJsonObject("advert_info");
		int type = Store.num(info, "type");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject advert : SingServer.store().table("adverts")) {
			if (type == 0 || Store.num(advert, "advert_type") == type) {
				found.add(advert);
			}
		}
		JsonObject page = new JsonObject();
		page.add("page_index", info.get("page"));
		page.addProperty("page_size", ADVERT_PAGE_SIZE);
		return SingServer.ok("advert_infos", SingServer.page(found, page));
	}

	/** The singing requests people posted, newest first; isflash 0 (the home tab animates "now") when there are any. */
	static JsonObject notices(JsonObject request) {
		JsonObject reply = MeetApi.sings(request);
		reply.addProperty("isflash", reply.getAsJsonArray("sing_infos").size() > 0 ? 0 : 1);
		return reply;
	}

	// ---------------------------------------------------------------- the zone

	/**
	 * The user's skills: its own skill_type (when set) and those of its skill accounts (users with its id as
	 * main_user_id, see SkillApi), each {"skill_type","skill_name","skill_level"}.
	 */
	public static JsonArray skills(JsonObject user) {
		JsonArray skills = new JsonArray();
		int userId = Store.num(user, "user_id");
		for (JsonObject u : SingServer.store().users) {
			if (u == user && Store.num(u, "skill_type") > 0 || Store.num(u, "main_user_id") == userId) {
				JsonObject skill = new JsonObject();
				skill.addProperty("skill_type", Store.num(u, "skill_type"));
				skill.addProperty("skill_name", SingServer.store().skillName(Store.num(u, "skill_type")));
				skill.addProperty("skill_level", Store.num(u, "skill_level"));
				skills.add(skill);
			}
		}
		return skills;
	}

	/** The zone's skill switch: 2 shown (skill_status 1), 1 hidden. */
	public static int skillOpen(JsonObject user) {
		return Store.num(user, "skill_status") == 1 ? 2 : 1;
	}

	/** The user's orders, the latest first, as ZoneOrder reads them (orders_time in ms). */
	public static JsonArray orders(int userId) {
		JsonArray list = new JsonArray();
		List<JsonObject> orders = SingServer.store().where("orders", "user_id", userId);
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject order = orders.get(i);
			if (!order.has("deleted")) {
				JsonObject view = KtvApi.orderView(order, new JsonObject());
				try {
					view.addProperty("orders_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
							order.get("orders_time").getAsString()).getTime());
				} catch (ParseException e) {
					throw new IllegalStateException(e);
				}
				list.add(view);
			}
		}
		return list;
	}

	/** {"user_info":{"user_id","skill_type","changeSkill"}}: the user's skill skill_type becomes changeSkill. */
	static JsonObject updateSkill(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject holder = skillHolder(info);
		int changeTo = Store.num(info, "changeSkill");
		if (holder == null || SingServer.store().skillName(changeTo).isEmpty()) {
			return SingServer.fail("1", "特长不存在");
		}
		for (JsonElement e : skills(SingServer.store().userById(Store.num(info, "user_id")))) {
			if (Store.num(e.getAsJsonObject(), "skill_type") == changeTo) {
				return SingServer.fail("2", "已有该特长");
			}
		}
		holder.addProperty("skill_type", changeTo);
		return SingServer.ok();
	}

	/** {"user_info":{"user_id","skill_type"}}: the user's skill is gone (its skill account with it). */
	static JsonObject deleteSkill(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject holder = skillHolder(info);
		if (holder == null) {
			return SingServer.fail("1", "特长不存在");
		}
		if (holder.has("main_user_id")) {
			SingServer.store().users.remove(holder);
		} else {
			holder.addProperty("skill_type", 0);
		}
		return SingServer.ok();
	}

	/** {"user_info":{"user_id","skill_open"}}: 2 shows the user's skills, 1 hides them. */
	static JsonObject changeSkillOpen(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject user = SingServer.store().userById(Store.num(info, "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		user.addProperty("skill_status", Store.num(info, "skill_open") == 2 ? 1 : 0);
		return SingServer.ok();
	}

	/** The user (or its skill account) that holds the skill skill_type of user_id, or null. */
	private static JsonObject skillHolder(JsonObject info) {
		int userId = Store.num(info, "user_id"), type = Store.num(info, "skill_type");
		for (JsonObject u : SingServer.store().users) {
			if ((Store.num(u, "user_id") == userId || Store.num(u, "main_user_id") == userId)
					&& type > 0 && Store.num(u, "skill_type") == type) {
				return u;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- gifts

	/** {"user_coupons":{"user_id"}}: the texts of the prizes in stock and the user's draws left today. */
	static JsonObject chances(JsonObject request) {
		int userId = Store.num(request.getAsJsonObject("user_coupons"), "user_id");
		JsonArray texts = new JsonArray();
		for (JsonObject prize : prizesInStock()) {
			JsonObject text = new JsonObject();
			text.add("coupnostext", prize.get("coupnostext"));
			texts.add(text);
		}
		JsonObject reply = SingServer.ok("user_coupons_infos", texts);
		reply.addProperty("coupnos_change", drawsLeft(userId));
		return reply;
	}

	/**
	 * {"user_coupons":{"user_id","longitude","latitude"}}: uses a draw and wins one of the prizes in stock, which
	 * becomes the user's coupon (valid valid_days); no draw left or no prize left: no win.
	 */
	static JsonObject draw(JsonObject request) {
		Store store = SingServer.store();
		int userId = Store.num(request.getAsJsonObject("user_coupons"), "user_id");
		if (store.userById(userId) == null || drawsLeft(userId) == 0) {
			return SingServer.fail("1", "抽奖机会已用完");
		}
		JsonObject draw = new JsonObject();
		draw.addProperty("user_id", userId);
		draw.addProperty("draw_time", System.currentTimeMillis());
		store.table("gift_draws").add(draw);
		List<JsonObject> prizes = prizesInStock();
		if (prizes.isEmpty()) {
			return SingServer.fail("2", "礼包已抽完");
		}
		JsonObject prize = prizes.get(random.nextInt(prizes.size()));
		prize.addProperty("prize_count", Store.num(prize, "prize_count") - 1);
		JsonObject coupon = new JsonObject();
		List<JsonObject> coupons = store.table("coupons");
		int id = Store.nextId(coupons, "coupnos_id");
		coupon.addProperty("coupnos_id", id);
		coupon.addProperty("user_id", userId);
		for (String key : new String[] { "shop_id", "coupnostext", "name", "present", "type", "coupnos_money", "coupnos_limit" }) {
			coupon.add(key, prize.get(key));
		}
		coupon.addProperty("exchange_code", String.format("%08d", (id * 7919L + userId * 104729L) % 100000000));
		coupon.addProperty("end_validity", System.currentTimeMillis() + Store.num(prize, "valid_days") * DAY);
		coupons.add(coupon);
		return SingServer.ok("user_coupons", couponView(coupon));
	}

	/** {"user_coupons":{"user_id","shop_id" (optional)}}: the user's unused coupons (of that shop), the latest first. */
	static JsonObject coupons(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_coupons");
		JsonArray list = new JsonArray();
		List<JsonObject> coupons = SingServer.store().where("coupons", "user_id", Store.num(info, "user_id"));
		for (int i = coupons.size() - 1; i >= 0; i--) {
			JsonObject c = coupons.get(i);
			if (!c.has("used") && (!info.has("shop_id") || Store.num(c, "shop_id") == Store.num(info, "shop_id"))) {
				list.add(couponView(c));
			}
		}
		return SingServer.ok("user_coupons_infos", list);
	}

	/** A coupon as GiftRollEntity reads it. */
	private static JsonObject couponView(JsonObject coupon) {
		JsonObject view = coupon.deepCopy();
		view.addProperty("shop_name", Store.str(KtvApi.shop(Store.num(coupon, "shop_id")), "shop_name"));
		view.add("price", coupon.get("coupnos_money"));
		return view;
	}

	private static List<JsonObject> prizesInStock() {
		List<JsonObject> prizes = new ArrayList<JsonObject>();
		for (JsonObject prize : SingServer.store().table("gift_prizes")) {
			if (Store.num(prize, "prize_count") > 0) {
				prizes.add(prize);
			}
		}
		return prizes;
	}

	private static int drawsLeft(int userId) {
		int today = 0;
		for (JsonObject d : SingServer.store().where("gift_draws", "user_id", userId)) {
			today += KtvApi.dayStart(d.get("draw_time").getAsLong()) == KtvApi.dayStart(System.currentTimeMillis()) ? 1 : 0;
		}
		return Math.max(0, DRAWS_PER_DAY - today);
	}
}
