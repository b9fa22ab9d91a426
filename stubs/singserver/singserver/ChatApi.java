// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the chat service's location upload and the shake game (a random game, recorded; the user's game history).
package singserver;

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
		JsonObject user = SingServer.store().userById(Store.num(info, "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		UserApi.position(user, info);
		return SingServer.ok();
	}

	/** {"collect_info":{"user_id"}}: one of the games at random, kept in the user's game record. */
	static JsonObject randomAGame(JsonObject request) {
		Store store = SingServer.store();
		JsonObject user = store.userById(Store.num(request.getAsJsonObject("collect_info"), "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		List<JsonObject> games = store.table("games");
		JsonObject game = games.get(RANDOM.nextInt(games.size()));
		JsonObject record = new JsonObject();
		record.add("user_id", user.get("user_id"));
		record.add("game_id", game.get("game_id"));
		store.table("game_records").add(record);
		return SingServer.ok("game_info", game);
	}

	/** {"page":{"page_size","page_index" (from 1)},"collect_info":{"user_id"}}: the games the user got, latest first. */
	static JsonObject getGameHistoryRecord(JsonObject request) {
		Store store = SingServer.store();
		List<JsonObject> games = new ArrayList<JsonObject>();
		for (JsonObject record : store.where("game_records", "user_id", Store.num(request.getAsJsonObject("collect_info"), "user_id"))) {
			games.add(0, store.find("games", "game_id", Store.num(record, "game_id")));
		}
		return SingServer.ok("game_infos", SingServer.page(games, request.getAsJsonObject("page")));
	}
}
