// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the KTV endpoints (shops and packages, orders and their payment through Ping++ charges, favourite packages,
// order comments, staff for business orders, the song menu), kept in the store tables orders, charges,
// stores (favourites), shop_comments, shop_girls and songs.
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class KtvApi {

	/** An order not paid within this time expires. */
	static final long PAY_WINDOW = 15 * 60 * 1000L;
	/** The reduction of a user's first paid order. */
	static final double FIRST_ORDER_OFF = 10;
	/** Order statuses: 待付款, 已过期 (unpaid past the window), 未使用 (paid), 已使用. */
	public static final int UNPAID = 101, EXPIRED = 102, PAID = 104, USED = 107;
	/** Time slots (package_type 1-3): the hours they start and end. */
	private static final int[][] SLOTS = { { 13, 18 }, { 19, 24 }, { 24, 29 } };
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		String v16 = "/rest/v1_6/", v2 = "/rest/v2/";
		routes.put(v16 + "package/base/getShopWithPackage2", KtvApi::shopsWithPackages);
		routes.put(v16 + "package/base/getPackagesBySid", KtvApi::shopPackages);
		routes.put(v16 + "package/base/recommendPackage", KtvApi::recommendPackages);
		routes.put(v2 + "package/search/getPackagesByShopIdV3", KtvApi::shopDays);
		routes.put(v2 + "package/search/getPackagesByShopId", KtvApi::slotPackages);
		routes.put(v2 + "package/search/getAPackageDetailInfoV3", KtvApi::packageDetail);
		routes.put(v2 + "package/base/addStoreAPackage", r -> store(r.getAsJsonObject("package_store_info"), true));
		routes.put(v2 + "package/base/updateForDeleteStore", r -> store(r.getAsJsonObject("store_info"), false));
		routes.put(v2 + "package/base/updateForBatchDeleteStore", KtvApi::deleteStores);
		routes.put(v16 + "order/base/addOrders", KtvApi::addOrder);
		routes.put(v2 + "orders/base/getOrdersByIdV3", KtvApi::orderById);
		routes.put(v16 + "user/space/getOwnSpaceOrders", KtvApi::ownOrders);
		routes.put(v2 + "package/base/updateForBatchDeleteOrders", KtvApi::deleteOrders);
		routes.put(v2 + "ping/charge/getCharge", KtvApi::charge);
		routes.put("/ping/webhooks", KtvApi::webhook);
		routes.put(v16 + "shop/girlbase/getShopGirl", KtvApi::shopGirls);
		routes.put(v16 + "shop/girlbase/selectShopGirl", KtvApi::selectShopGirls);
		routes.put(v2 + "shop/comment/addShopComment", KtvApi::addComment);
		String menu = "/rest/v1/experience/menu/";
		routes.put(menu + "addASongIntoMenu", r -> saveSong(r.getAsJsonObject("song_info"), true));
		routes.put(menu + "updateASong", r -> saveSong(r.getAsJsonObject("song_info"), false));
		routes.put(menu + "getSongMenu", KtvApi::songMenu);
		routes.put(menu + "delAbatchSongFromMenu", KtvApi::deleteSongs);
	}

	// ---------------------------------------------------------------- shops and packages

	/**
	 * {"longitude","latitude","package_date","advert_name","orderBy","package_flag","page"}: the shops with packages
	 * of that flag (0: any), by lowest price (orderBy 3) or distance, a page of them, the adverts
	 * of type advert_name, and for flash sales (flag 1) the time until the sale starts.
	 */
	static JsonObject shopsWithPackages(JsonObject request) {
		Store store = SingServer.store();
		int flag = Store.num(request, "package_flag");
		long date = request.has("package_date") ? request.get("package_date").getAsLong() : System.currentTimeMillis();
		List<JsonObject> shops = new ArrayList<JsonObject>();
		long saleStart = 0;
		for (JsonObject shop : store.shops) {
			JsonArray packages = packagesOf(shop, flag, date);
			if (packages.size() > 0) {
				JsonObject s = shopView(shop, request);
				s.add("package_infos", packages);
				shops.add(s);
			}
			for (JsonElement p : packages) {
				saleStart = Math.max(saleStart, Store.lng(p.getAsJsonObject(), "sale_start"));
			}
		}
		shops.sort(Store.num(request, "orderBy") == 3 ? Comparator.comparingDouble(KtvApi::lowestPrice)
				: Comparator.comparingInt(s -> Store.num(s, "distance")));
		JsonObject reply = SingServer.ok("shop_infos", SingServer.page(shops, request.getAsJsonObject("page")));
		reply.add("advert_inofs", SingServer.array(store.where("adverts", "advert_type", Store.num(request, "advert_name"))));
		if (flag == 1) {
			reply.addProperty("surplusTime", Math.max(0, saleStart - System.currentTimeMillis()));
		}
		return reply;
	}

	/** {"shop_id","package_date","package_flag","longitude","latitude"}: a shop with its packages of that flag. */
	static JsonObject shopPackages(JsonObject request) {
		JsonObject shop = shop(Store.num(request, "shop_id"));
		if (shop == null) {
			return SingServer.fail("1", "商家不存在");
		}
		JsonObject s = shopView(shop, request);
		long date = request.has("package_date") ? request.get("package_date").getAsLong() : System.currentTimeMillis();
		s.add("package_infos", packagesOf(shop, Store.num(request, "package_flag"), date));
		return SingServer.ok("shop_info", s);
	}

	/**
	 * {"shop_id"} or {"assistant_id"} (the shop the staff member works in): the shop with its meets, comments and
	 * the next six days, each with the time slots the shop has packages for.
	 */
	static JsonObject shopDays(JsonObject request) {
		int shopId = Store.num(request, "shop_id");
		for (JsonObject girl : SingServer.store().table("shop_girls")) {
			if (request.has("assistant_id") && Store.num(girl, "girl_id") == Store.num(request, "assistant_id")) {
				shopId = Store.num(girl, "shop_id");
			}
		}
		JsonObject shop = shop(shopId);
		if (shop == null) {
			return SingServer.fail("1", "商家不存在");
		}
		JsonObject s = shopView(shop, request);
		int active = 0, finished = 0;
		for (JsonObject meet : SingServer.store().where("meets", "shop_id", shopId)) {
			if (MeetApi.running(meet)) {
				active++;
			} else {
				finished++;
			}
		}
		s.addProperty("activitie_meet_count", active);
		s.addProperty("finish_meet_count", finished);
		s.addProperty("comment_count", SingServer.store().where("shop_comments", "shop_id", shopId).size());
		JsonArray days = new JsonArray();
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 6; i++) {
			JsonObject d = new JsonObject();
			d.addProperty("date", dayStart(day.getTimeInMillis()));
			d.addProperty("desciption", i == 0 ? "今天" : i == 1 ? "明天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
			d.addProperty("keyword", new SimpleDateFormat("MM-dd").format(day.getTime()));
			int any = 0;
			for (int type = 1; type <= 3; type++) {
				int has = 0;
				for (JsonElement p : packagesOf(shop, 0, day.getTimeInMillis())) {
					has |= Store.num(p.getAsJsonObject(), "package_type") == type ? 1 : 0;
				}
				d.addProperty(new String[] { "pkgone", "pkgtwo", "pkgthree" }[type - 1], has);
				any |= has;
			}
			d.addProperty("pkgday", any);
			days.add(d);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject reply = SingServer.ok();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY), started = 0;
		for (int[] slot : SLOTS) {
			started += hour >= slot[0] ? 1 : 0;
		}
		reply.addProperty("currentBanPackageTime", started);
		reply.add("dateList", days);
		reply.add("shop_info", s);
		return reply;
	}

	/** {"shop_id","package_time" (slot),"package_date"}: the shop's packages of that slot. */
	static JsonObject slotPackages(JsonObject request) {
		JsonObject shop = shop(Store.num(request, "shop_id"));
		if (shop == null) {
			return SingServer.fail("1", "商家不存在");
		}
		JsonArray packages = new JsonArray();
		for (JsonElement p : packagesOf(shop, 0, Store.lng(request, "package_date"))) {
			if (Store.num(p.getAsJsonObject(), "package_type") == Store.num(request, "package_time")) {
				packages.add(p);
			}
		}
		return SingServer.ok("package_infos", packages);
	}

	/** {"package_id","longitude","latitude","user_id","package_date"}: a package with its shop; is_store 1 when favoured. */
	static JsonObject packageDetail(JsonObject request) {
		JsonObject pkg = pkg(Store.num(request, "package_id"));
		if (pkg == null) {
			return SingServer.fail("1", "套餐不存在");
		}
		long date = Store.lng(request, "package_date");
		JsonObject detail = packageView(pkg, date);
		detail.add("shop_info", shopView(shop(Store.num(pkg, "shop_id")), request));
		detail.addProperty("distance", Store.num(detail.getAsJsonObject("shop_info"), "distance"));
		detail.addProperty("is_store", favourite(Store.num(request, "user_id"), Store.num(pkg, "package_id"), date) != null ? 1 : 2);
		return SingServer.ok("package_info", detail);
	}

	/** {"user_id","longitude","latitude"}: the ten packages nearest to the user. */
	static JsonObject recommendPackages(JsonObject request) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject pkg : SingServer.store().packages) {
			JsonObject shop = shopView(shop(Store.num(pkg, "shop_id")), request);
			JsonObject r = packageView(pkg, System.currentTimeMillis());
			for (String key : new String[] { "shop_name", "s_photo_url", "distance" }) {
				r.add(key, shop.get(key));
			}
			list.add(r);
		}
		list.sort(Comparator.comparingInt(r -> Store.num(r, "distance")));
		return SingServer.ok("shop_infos", SingServer.array(list.subList(0, Math.min(10, list.size()))));
	}

	// ---------------------------------------------------------------- favourites

	/** {"package_id","user_id","package_date"}: adds (add, with a new store_id) or removes a favourite package of that date. */
	static JsonObject store(JsonObject info, boolean add) {
		List<JsonObject> stores = SingServer.store().table("stores");
		JsonObject found = favourite(Store.num(info, "user_id"), Store.num(info, "package_id"), Store.lng(info, "package_date"));
		if (add && found == null && pkg(Store.num(info, "package_id")) != null) {
			JsonObject s = new JsonObject();
			s.addProperty("store_id", Store.nextId(stores, "store_id"));
			for (String key : new String[] { "user_id", "package_id", "package_date" }) {
				s.addProperty(key, Store.lng(info, key));
			}
			stores.add(s);
		} else if (!add && found != null) {
			stores.remove(found);
		} else {
			return SingServer.fail("1", add ? "已收藏" : "未收藏");
		}
		return SingServer.ok();
	}

	/** {"store_infos":[{"user_id","package_id","package_date"}]} */
	static JsonObject deleteStores(JsonObject request) {
		for (JsonElement e : request.getAsJsonArray("store_infos")) {
			store(e.getAsJsonObject(), false);
		}
		return SingServer.ok();
	}

	// ---------------------------------------------------------------- orders and payment

	/**
	 * {"orders_info":{"package_id","package_date","user_id"},"skill_type_id":[...]}: a new unpaid order with a code,
	 * its amount after the first-order reduction and the best coupon, and the time left to pay; refused (1114)
	 * when the package is sold out that day.
	 */
	static JsonObject addOrder(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("orders_info");
		JsonObject pkg = pkg(Store.num(info, "package_id"));
		int userId = Store.num(info, "user_id");
		if (pkg == null || store.userById(userId) == null) {
			return SingServer.fail("1114", "套餐不存在");
		}
		long date = Store.lng(info, "package_date");
		int booked = 0;
		List<JsonObject> orders = store.table("orders");
		for (JsonObject o : store.where("orders", "package_id", Store.num(pkg, "package_id"))) {
			booked += dayStart(Store.lng(o, "package_date")) == dayStart(date) && status(o) != EXPIRED ? 1 : 0;
		}
		if (booked >= Store.num(pkg, "package_total_count")) {
			return SingServer.fail("1114", "该套餐当天已订满");
		}
		JsonObject order = newOrder(pkg, userId, date);
		double price = pkg.get("package_price").getAsDouble(), first = 0, coupon = 0;
		boolean paidBefore = false;
		for (JsonObject o : store.where("orders", "user_id", userId)) {
			paidBefore |= status(o) == PAID || status(o) == USED;
		}
		if (!paidBefore) {
			first = Math.min(FIRST_ORDER_OFF, price);
		}
		for (JsonObject c : store.where("coupons", "user_id", userId)) {
			double money = c.get("coupnos_money").getAsDouble();
			if (!c.has("used") && Store.num(c, "coupnos_limit") <= price && money > coupon) {
				coupon = money;
				order.addProperty("coupnos_id", Store.num(c, "coupnos_id"));
			}
		}
		order.addProperty("first_flag", first > 0 ? 1 : 0);
		order.addProperty("first_money", first);
		order.addProperty("coupnos_flag", coupon > 0 ? 1 : 0);
		order.addProperty("order_coupnos", coupon);
		order.addProperty("orders_money", Math.max(0, Math.round((price - first - coupon) * 100) / 100.0));
		if (request.has("skill_type_id")) {
			order.add("skill_type_id", request.get("skill_type_id"));
		}
		orders.add(order);
		JsonObject view = orderView(order, request);
		JsonObject reply = SingServer.ok("orders_info", view);
		reply.add("package_info", view.get("package_info"));
		return reply;
	}

	/** A new unpaid order of the package on that date, with its id and code and the time left to pay (not stored yet). */
	static JsonObject newOrder(JsonObject pkg, int userId, long date) {
		long now = System.currentTimeMillis();
		int id = Store.nextId(SingServer.store().table("orders"), "orders_id");
		JsonObject order = new JsonObject();
		order.addProperty("orders_id", id);
		order.addProperty("orders_code", "YG" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%04d", id));
		order.addProperty("orders_status", UNPAID);
		order.addProperty("user_id", userId);
		order.addProperty("package_id", Store.num(pkg, "package_id"));
		order.addProperty("shop_id", Store.num(pkg, "shop_id"));
		order.addProperty("package_name", Store.str(pkg, "package_name"));
		order.addProperty("package_date", String.valueOf(date));
		order.addProperty("package_time", Store.num(pkg, "package_type"));
		order.addProperty("orders_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		order.addProperty("pay_deadline", now + PAY_WINDOW);
		return order;
	}

	/** {"orders_id"}: the order with its package and shop. */
	static JsonObject orderById(JsonObject request) {
		JsonObject order = order(Store.num(request, "orders_id"));
		if (order == null) {
			return SingServer.fail("1", "订单不存在");
		}
		return SingServer.ok("orders_info", orderView(order, request));
	}

	/**
	 * The user's orders, newest first, a page of them. {"user_info":{"user_id","orders_status"},"page"}: status 1 the
	 * favourite packages, 2 unpaid, 3 paid, 4 used, 5 the others (expired...), as "orders". {"orders_info":
	 * {"user_id","orders_status"},"page"} (the other client): status 1 all, 2 and 11 paid, 7 none, 10 used, as
	 * result.orders_info with resultcode 10.
	 */
	static JsonObject ownOrders(JsonObject request) {
		Store store = SingServer.store();
		boolean other = request.has("orders_info");
		JsonObject info = request.getAsJsonObject(other ? "orders_info" : "user_info");
		int userId = Store.num(info, "user_id"), wanted = Store.num(info, "orders_status");
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (!other && wanted == 1) {
			for (JsonObject s : store.where("stores", "user_id", userId)) {
				JsonObject pkg = pkg(Store.num(s, "package_id"));
				JsonObject o = new JsonObject();
				o.addProperty("package_id", Store.num(s, "package_id"));
				o.addProperty("store_id", Store.num(s, "store_id"));
				o.addProperty("package_name", pkg.get("package_name").getAsString());
				o.addProperty("package_date", String.valueOf(Store.lng(s, "package_date")));
				o.addProperty("package_time", Store.num(pkg, "package_type"));
				o.add("package_info", packageView(pkg, Store.lng(s, "package_date")));
				o.add("shop_info", shopView(shop(Store.num(pkg, "shop_id")), info));
				list.add(0, o);
			}
		} else {
			for (JsonObject o : store.where("orders", "user_id", userId)) {
				int status = status(o);
				boolean match = other ? wanted == 1 || (wanted == 2 || wanted == 11) && status == PAID || wanted == 10 && status == USED
						: wanted == 2 && status == UNPAID || wanted == 3 && status == PAID || wanted == 4 && status == USED
								|| wanted == 5 && status != UNPAID && status != PAID && status != USED;
				if (match && !o.has("deleted")) {
					list.add(0, other ? listView(o) : orderView(o, info));
				}
			}
		}
		JsonArray page = SingServer.page(list, request.getAsJsonObject("page"));
		if (!other) {
			return SingServer.ok("orders", page);
		}
		JsonObject result = new JsonObject();
		result.add("orders_info", page);
		return SingServer.result(10, result);
	}

	/** {"orders_ids":[...]}: the orders are no longer listed. */
	static JsonObject deleteOrders(JsonObject request) {
		for (JsonElement id : request.getAsJsonArray("orders_ids")) {
			JsonObject order = order(id.getAsInt());
			if (order != null) {
				order.addProperty("deleted", true);
			}
		}
		return SingServer.ok();
	}

	/**
	 * {"pingCharge_info":{"channel","amount","order_id","subject","body"}}: a Ping++ charge for an unpaid order, of
	 * the order's own amount (in fen), kept until Ping++ reports it paid.
	 */
	static JsonObject charge(JsonObject request) {
		JsonObject info = request.getAsJsonObject("pingCharge_info");
		JsonObject order = order(Store.num(info, "order_id"));
		if (order == null || status(order) != UNPAID) {
			return SingServer.fail("1", "订单不能支付");
		}
		List<JsonObject> charges = SingServer.store().table("charges");
		JsonObject charge = SingServer.ok();
		// Ping++ gives each charge a random id after "ch_", but this stub numbers them in order of
		// creation from the size of the charges table.
		charge.addProperty("id", "ch_" + (charges.size() + 1));
		charge.addProperty("object", "charge");
		charge.addProperty("order_no", order.get("orders_code").getAsString());
		charge.addProperty("orders_id", Store.num(order, "orders_id"));
		charge.addProperty("amount", Math.round(order.get("orders_money").getAsDouble() * 100));
		charge.addProperty("channel", Store.str(info, "channel"));
		charge.addProperty("subject", Store.str(info, "subject"));
		charge.addProperty("body", Store.str(info, "body"));
		charge.addProperty("paid", false);
		// This charge is built locally and is never created through Ping++, so it has no
		// "credential" object, which the Ping++ client SDK needs to open the payment channel.
		charges.add(charge);
		return charge;
	}

	/**
	 * Ping++'s event {"type":"charge.succeeded","data":{"object":{"id",...}}}: the charge is paid, its order paid
	 * (with a verification code) and its coupon used.
	 */
	static JsonObject webhook(JsonObject event) {
		String id = Store.str(event.getAsJsonObject("data").getAsJsonObject("object"), "id");
		for (JsonObject charge : SingServer.store().table("charges")) {
			if ("charge.succeeded".equals(Store.str(event, "type")) && charge.get("id").getAsString().equals(id)
					&& !charge.get("paid").getAsBoolean()) {
				charge.addProperty("paid", true);
				JsonObject order = order(Store.num(charge, "orders_id"));
				order.addProperty("orders_status", PAID);
				order.addProperty("orders_verify_code", String.format("%06d", (Store.num(order, "orders_id") * 7919 + 104729) % 1000000));
				if (order.has("coupnos_id")) {
					SingServer.store().find("coupons", "coupnos_id", Store.num(order, "coupnos_id")).addProperty("used", true);
				}
				return SingServer.ok();
			}
		}
		return SingServer.fail("1", "没有待支付的该交易");
	}

	/** {"orders_id"}: the available staff of the order's shop. */
	static JsonObject shopGirls(JsonObject request) {
		JsonObject order = order(Store.num(request, "orders_id"));
		if (order == null) {
			return SingServer.fail("1", "订单不存在");
		}
		JsonArray girls = new JsonArray();
		for (JsonObject girl : SingServer.store().where("shop_girls", "shop_id", Store.num(order, "shop_id"))) {
			if (Store.num(girl, "girl_status") == 1) {
				girls.add(girl);
			}
		}
		return SingServer.ok("shop_girl_infos", girls);
	}

	/** {"orders_id","girls_id":[...]}: the staff chosen for a paid order, for the shop to notify. */
	static JsonObject selectShopGirls(JsonObject request) {
		JsonObject order = order(Store.num(request, "orders_id"));
		if (order == null || status(order) != PAID) {
			return SingServer.fail("1", "订单未支付");
		}
		order.add("girls_id", request.get("girls_id"));
		return SingServer.ok();
	}

	/** {"shopComment_info":{"comment_content","user_id","orders_id","comment_level","shop_id"}}: one comment per order. */
	static JsonObject addComment(JsonObject request) {
		JsonObject info = request.getAsJsonObject("shopComment_info");
		JsonObject order = order(Store.num(info, "orders_id"));
		List<JsonObject> comments = SingServer.store().table("shop_comments");
		if (order == null || Store.num(order, "user_id") != Store.num(info, "user_id")) {
			return SingServer.fail("1", "订单不存在");
		}
		if (SingServer.store().find("shop_comments", "orders_id", Store.num(order, "orders_id")) != null) {
			return SingServer.fail("2", "该订单已评价");
		}
		JsonObject comment = info.deepCopy();
		comment.addProperty("orders_id", Store.num(order, "orders_id"));
		comment.addProperty("shop_id", Store.num(order, "shop_id"));
		comment.addProperty("comment_time", System.currentTimeMillis());
		comments.add(comment);
		return SingServer.ok();
	}

	// ---------------------------------------------------------------- songs

	/** {"song_name","singer","score","song_remark"} with "user_id" (add) or "song_id" (update). */
	static JsonObject saveSong(JsonObject info, boolean add) {
		List<JsonObject> songs = SingServer.store().table("songs");
		JsonObject song = add ? new JsonObject() : SingServer.store().find("songs", "song_id", Store.num(info, "song_id"));
		if (song == null) {
			return SingServer.fail("1", "歌曲不存在");
		}
		if (add) {
			song.addProperty("song_id", Store.nextId(songs, "song_id"));
			song.addProperty("user_id", Store.num(info, "user_id"));
			songs.add(song);
		}
		for (String key : new String[] { "song_name", "singer", "song_remark" }) {
			song.addProperty(key, Store.str(info, key));
		}
		song.addProperty("score", Store.num(info, "score"));
		return SingServer.ok();
	}

	/** {"user_id"}: the user's songs. */
	static JsonObject songMenu(JsonObject request) {
		return SingServer.ok("song_infos", SingServer.array(SingServer.store().where("songs", "user_id", Store.num(request, "user_id"))));
	}

	/** {"song_ids":[...]} */
	static JsonObject deleteSongs(JsonObject request) {
		for (JsonElement id : request.getAsJsonArray("song_ids")) {
			SingServer.store().table("songs").removeAll(SingServer.store().where("songs", "song_id", id.getAsInt()));
		}
		return SingServer.ok();
	}

	// ---------------------------------------------------------------- views and helpers

	/** The order as the app reads it: its status now, the time left to pay, its package and shop. */
	public static JsonObject orderView(JsonObject order, JsonObject where) {
		JsonObject view = order.deepCopy();
		view.addProperty("orders_status", status(order));
		view.addProperty("surplusTime", String.valueOf(Math.max(0, Store.lng(order, "pay_deadline") - System.currentTimeMillis())));
		view.add("package_info", packageView(pkg(Store.num(order, "package_id")), Store.lng(order, "package_date")));
		view.add("shop_info", shopView(shop(Store.num(order, "shop_id")), where));
		return view;
	}

	/** The order as the other client's list reads it (OrderListDetails). */
	private static JsonObject listView(JsonObject order) {
		JsonObject view = orderView(order, new JsonObject());
		JsonObject pkg = view.getAsJsonObject("package_info"), shop = view.getAsJsonObject("shop_info");
		for (String key : new String[] { "package_price", "package_desc" }) {
			view.add(key, pkg.get(key));
		}
		view.add("shop_name", shop.get("shop_name"));
		view.add("s_photo_url", shop.get("s_photo_url"));
		view.remove("package_info");
		view.remove("shop_info");
		return view;
	}

	/** The status now: an unpaid order past its payment window has expired. */
	public static int status(JsonObject order) {
		int status = Store.num(order, "orders_status");
		return status == UNPAID && System.currentTimeMillis() > Store.lng(order, "pay_deadline") ? EXPIRED : status;
	}

	/** A shop with its distance (m) from the request's latitude/longitude (or user_latitude/user_longitude). */
	static JsonObject shopView(JsonObject shop, JsonObject where) {
		JsonObject s = shop.deepCopy();
		String prefix = where.has("latitude") ? "" : "user_";
		s.addProperty("distance", Store.distance(Store.dbl(where, prefix + "latitude"), Store.dbl(where, prefix + "longitude"),
				Store.dbl(shop, "shop_latitude"), Store.dbl(shop, "shop_longitude")));
		s.addProperty("package_count", SingServer.store().where("packages", "shop_id", Store.num(shop, "shop_id")).size());
		s.add("shopAlbumUrl_infos", SingServer.array(SingServer.store().where("shop_albums", "shop_id", Store.num(shop, "shop_id"))));
		return s;
	}

	/** A package with the room's start and end on that day and the hours it lasts. */
	static JsonObject packageView(JsonObject pkg, long date) {
		JsonObject p = pkg.deepCopy();
		int[] slot = SLOTS[Math.max(1, Store.num(pkg, "package_type")) - 1];
		p.addProperty("package_room_start", dayStart(date) + slot[0] * 3600000L);
		p.addProperty("package_room_end", dayStart(date) + slot[1] * 3600000L);
		p.addProperty("package_cost_time", slot[1] - slot[0]);
		return p;
	}

	/** The shop's packages of that flag (0: any) on that day. */
	private static JsonArray packagesOf(JsonObject shop, int flag, long date) {
		JsonArray list = new JsonArray();
		for (JsonObject pkg : SingServer.store().where("packages", "shop_id", Store.num(shop, "shop_id"))) {
			if (flag == 0 || Store.num(pkg, "package_flag") == flag) {
				list.add(packageView(pkg, date));
			}
		}
		return list;
	}

	private static double lowestPrice(JsonObject shop) {
		double lowest = Double.MAX_VALUE;
		for (JsonElement p : shop.getAsJsonArray("package_infos")) {
			lowest = Math.min(lowest, p.getAsJsonObject().get("package_price").getAsDouble());
		}
		return lowest;
	}

	private static JsonObject favourite(int userId, int packageId, long date) {
		for (JsonObject s : SingServer.store().where("stores", "user_id", userId)) {
			if (Store.num(s, "package_id") == packageId && dayStart(Store.lng(s, "package_date")) == dayStart(date)) {
				return s;
			}
		}
		return null;
	}

	static JsonObject shop(int id) {
		return SingServer.store().find("shops", "shop_id", id);
	}

	static JsonObject pkg(int id) {
		return SingServer.store().find("packages", "package_id", id);
	}

	private static JsonObject order(int id) {
		return SingServer.store().find("orders", "orders_id", id);
	}

	/** Midnight of that day, in this machine's time zone (the app's). */
	static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

}
