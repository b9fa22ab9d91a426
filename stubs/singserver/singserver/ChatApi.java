// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the chat service's location upload and the shake game (a random game, recorded; the user's game history).
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public class ChatApi {

	private static final Random RANDOM = new Random();

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		routes.put("/rest/v3/user/other_login/updateUserLocation", ChatApi::updateUserLocation);
		routes.put("/rest/v1/experience/game/randomAGame", ChatApi::randomAGame);
		routes.put("/rest/v1/experience/game/getGameHistoryRecord", ChatApi::getGameHistoryRecord);
	}

	/** {"user_info":{"user_id","user_latitude","user_longitude"}}: the user's position, used by the nearby lists. */
	static JsonObject updateUserLocation(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		JsonObject user = user(info);
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		try {
			double latitude = Double.parseDouble(UserApi.string(info, "user_latitude"));
			double longitude = Double.parseDouble(UserApi.string(info, "user_longitude"));
			user.addProperty("user_latitude", latitude);
			user.addProperty("user_longitude", longitude);
		} catch (NumberFormatException e) {
			return SingServer.fail("2", "位置无效");
		}
		return SingServer.ok();
	}

	/** {"collect_info":{"user_id"}}: one of the games at random, kept in the user's game record. */
	static JsonObject randomAGame(JsonObject request) {
		Store store = SingServer.store();
		JsonObject user = user(request.getAsJsonObject("collect_info"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		JsonObject game = store.games.get(RANDOM.nextInt(store.games.size()));
		JsonObject record = new JsonObject();
		record.add("user_id", user.get("user_id"));
		record.add("game_id", game.get("game_id"));
		store.table("game_records").add(record);
		JsonObject reply = SingServer.ok();
		reply.add("game_info", game);
		return reply;
	}

	/** {"page":{"page_size","page_index" (from 1)},"collect_info":{"user_id"}}: the games the user got, latest first. */
	static JsonObject getGameHistoryRecord(JsonObject request) {
		Store store = SingServer.store();
		String userId = UserApi.string(request.getAsJsonObject("collect_info"), "user_id");
		JsonObject page = request.getAsJsonObject("page");
		int size = page.get("page_size").getAsInt();
		int skip = (page.get("page_index").getAsInt() - 1) * size;
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject record : store.table("game_records")) {
			if (record.get("user_id").getAsString().equals(userId)) {
				mine.add(0, record);
			}
		}
		JsonArray games = new JsonArray();
		for (int i = skip; i < Math.min(skip + size, mine.size()); i++) {
			games.add(game(store, mine.get(i).get("game_id").getAsInt()));
		}
		JsonObject reply = SingServer.ok();
		reply.add("game_infos", games);
		return reply;
	}

	private static JsonObject user(JsonObject info) {
		try {
			return SingServer.store().userById(Integer.parseInt(UserApi.string(info, "user_id")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static JsonObject game(Store store, int gameId) {
		for (JsonObject game : store.games) {
			if (game.get("game_id").getAsInt() == gameId) {
				return game;
			}
		}
		return null;
	}
}
