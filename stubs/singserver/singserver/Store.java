// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the in-memory store, loaded from the seed data file /singserver/seed.json, and the readers of its JSON objects.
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

	/** Phone users (phone_number, password), social users (openid, login_type, chat_password, verified, bound_user_id once bound to a phone user) and skill accounts (main_user_id). */
	public final List<JsonObject> users;
	public final List<JsonObject> shops;
	/** Packages, each with the shop_id of its shop. */
	public final List<JsonObject> packages;
	/** Meets people published, each with the user_id of its publisher. */
	public final List<JsonObject> meets;
	/** Uploaded files by their path under /singserver/resource/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final JsonObject seed;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();

	private Store(JsonObject seed) {
		this.seed = seed;
		users = table("users");
		shops = table("shops");
		packages = table("packages");
		meets = table("meets");
	}

	/** The list of that name: the seed's array of that name, else a new empty list; kept until the next reset. */
	public List<JsonObject> table(String name) {
		List<JsonObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JsonObject>();
			JsonArray array = seed.getAsJsonArray(name);
			if (array != null) {
				for (JsonElement e : array) {
					table.add(e.getAsJsonObject());
				}
			}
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

	/** The objects of the table whose key has that number. */
	public List<JsonObject> where(String table, String key, long value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : table(table)) {
			if (lng(o, key) == value) {
				found.add(o);
			}
		}
		return found;
	}

	/** The first object of the table whose key has that number, or null. */
	public JsonObject find(String table, String key, long value) {
		List<JsonObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** One more than the largest value of idKey in the list (1 when empty). */
	public static int nextId(List<JsonObject> list, String idKey) {
		int max = 0;
		for (JsonObject o : list) {
			max = Math.max(max, num(o, idKey));
		}
		return max + 1;
	}

	public JsonObject userById(int userId) {
		return find("users", "user_id", userId);
	}

	public JsonObject userByPhone(String phoneNumber) {
		for (JsonObject u : users) {
			if (u.has("phone_number") && str(u, "phone_number").equals(phoneNumber)) {
				return u;
			}
		}
		return null;
	}

	/** loginType: "weixin" or "qq". */
	public JsonObject socialUser(String openid, String loginType) {
		for (JsonObject u : users) {
			if (u.has("openid") && str(u, "openid").equals(openid) && str(u, "login_type").equals(loginType)) {
				return u;
			}
		}
		return null;
	}

	/** The user's latest meet (highest meet_id), or null. */
	public JsonObject currentMeet(int userId) {
		JsonObject current = null;
		for (JsonObject m : where("meets", "user_id", userId)) {
			if (current == null || num(m, "meet_id") > num(current, "meet_id")) {
				current = m;
			}
		}
		return current;
	}

	/** The name of the skill type, "" when there is none. */
	public String skillName(int skillType) {
		return str(find("skill_types", "skill_type", skillType), "skill_name");
	}

	/** The value as a string, "" when the object or the key is absent. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The number under key (sent as a number or a numeric string), 0 when absent or not a number. */
	public static double dbl(JsonObject o, String key) {
		try {
			String value = str(o, key);
			return value.isEmpty() ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int num(JsonObject o, String key) {
		return (int) dbl(o, key);
	}

	public static long lng(JsonObject o, String key) {
		return (long) dbl(o, key);
	}

	/** Metres between two points (haversine). */
	public static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(h)));
	}
}
