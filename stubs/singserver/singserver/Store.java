// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the in-memory store, loaded from the seed data file /singserver/seed.json.
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** Phone users (phone_number, password) and social users (openid, login_type, chat_password, verified, bound_user_id once bound to a phone user). */
	public final List<JsonObject> users;
	public final List<JsonObject> shops;
	/** Packages, each with the shop_id of its shop. */
	public final List<JsonObject> packages;
	public final List<JsonObject> skillTypes;
	public final List<JsonObject> cities;
	public final List<JsonObject> adverts;
	public final List<JsonObject> games;
	public final List<JsonObject> coupons;
	/** Meets people published, each with the user_id of its publisher. */
	public final List<JsonObject> meets;
	/** Uploaded files by their path under /singserver/resource/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final JsonObject seed;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();

	private Store(JsonObject seed) {
		this.seed = seed;
		users = list(seed, "users");
		shops = list(seed, "shops");
		packages = list(seed, "packages");
		skillTypes = list(seed, "skill_types");
		cities = list(seed, "cities");
		adverts = list(seed, "adverts");
		games = list(seed, "games");
		coupons = list(seed, "coupons");
		meets = list(seed, "meets");
		tables.put("meets", meets); // table("meets") is the same list
	}

	/** The list of that name: the seed's array of that name, else a new empty list; kept until the next reset. */
	public List<JsonObject> table(String name) {
		List<JsonObject> table = tables.get(name);
		if (table == null) {
			table = list(seed, name);
			tables.put(name, table);
		}
		return table;
	}

	/** A fresh store from the seed. */
	public static Store load() {
		InputStream in = Store.class.getResourceAsStream("/singserver/seed.json");
		if (in == null) {
			throw new IllegalStateException("/singserver/seed.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(reader).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JsonObject> list(JsonObject seed, String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray array = seed.getAsJsonArray(name);
		if (array != null) {
			for (JsonElement e : array) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** One more than the largest value of idKey in the list (1 when empty). */
	public static int nextId(List<JsonObject> list, String idKey) {
		int max = 0;
		for (JsonObject o : list) {
			if (o.has(idKey)) {
				max = Math.max(max, o.get(idKey).getAsInt());
			}
		}
		return max + 1;
	}

	public JsonObject userById(int userId) {
		for (JsonObject u : users) {
			if (u.get("user_id").getAsInt() == userId) {
				return u;
			}
		}
		return null;
	}

	public JsonObject userByPhone(String phoneNumber) {
		for (JsonObject u : users) {
			if (u.has("phone_number") && u.get("phone_number").getAsString().equals(phoneNumber)) {
				return u;
			}
		}
		return null;
	}

	/** loginType: "weixin" or "qq". */
	public JsonObject socialUser(String openid, String loginType) {
		for (JsonObject u : users) {
			if (u.has("openid") && u.get("openid").getAsString().equals(openid)
					&& u.get("login_type").getAsString().equals(loginType)) {
				return u;
			}
		}
		return null;
	}

	/** The user's latest meet (highest meet_id), or null. */
	public JsonObject currentMeet(int userId) {
		JsonObject current = null;
		for (JsonObject m : meets) {
			if (m.get("user_id").getAsInt() == userId
					&& (current == null || m.get("meet_id").getAsInt() > current.get("meet_id").getAsInt())) {
				current = m;
			}
		}
		return current;
	}
}
