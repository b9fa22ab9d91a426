// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// an HTTP server on 127.0.0.1:8090 answering under /singserver/ from the in-memory Store (JSON, form or
// multipart requests with query parameters; uploaded files served back under /singserver/resource/).
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

public class SingServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8090;
	public static final String CONTEXT = "/singserver";
	/** Uploaded files are served under this path (Constants.RESOURCE_URL). */
	public static final String RESOURCE = "/resource";

	// The HttpServer is kept in the system properties, so that a copy of this class loaded by
	// another class loader (each Robolectric sandbox has its own) finds the one running in this
	// JVM and routes it to its own handlers and store instead of binding the port again; the
	// owner entry names the copy whose handlers the server runs now.
	private static final String SERVER_KEY = "singserver.httpServer";
	private static final String OWNER_KEY = "singserver.owner";

	private static SingServer running;
	private static Store store;

	/** Path relative to /singserver (e.g. "/rest/v1/user/login/userLoginV2") -> handler. */
	private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<String, Function<JsonObject, JsonObject>>();
	private final HttpServer server;

	private SingServer(HttpServer server) {
		this.server = server;
		UserApi.register(routes);
		MeetApi.register(routes);
		ProfileApi.register(routes);
		KtvApi.register(routes);
		ChatApi.register(routes);
		AccountApi.register(routes);
		SkillApi.register(routes);
		G2MeetApi.register(routes);
		HomeApi.register(routes);
	}

	public static synchronized SingServer start() {
		Properties props = System.getProperties();
		HttpServer server = (HttpServer) props.get(SERVER_KEY);
		if (running != null && running.server == server && props.get(OWNER_KEY) == SingServer.class) {
			return running;
		}
		try {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
				server.start();
				props.put(SERVER_KEY, server);
			} else {
				server.removeContext(CONTEXT + "/");
			}
		} catch (IOException e) {
			throw new IllegalStateException("singserver cannot listen on " + HOST + ":" + PORT, e);
		}
		final SingServer singServer = new SingServer(server);
		server.createContext(CONTEXT + "/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				singServer.handle(exchange);
			}
		});
		props.put(OWNER_KEY, SingServer.class);
		store();
		running = singServer;
		return running;
	}

	/** Reloads the store from the seed. */
	public static synchronized void reset() {
		store = Store.load();
	}

	public static synchronized Store store() {
		if (store == null) {
			store = Store.load();
		}
		return store;
	}

	public void stop() {
		synchronized (SingServer.class) {
			if (System.getProperties().get(SERVER_KEY) == server) {
				server.stop(0);
				System.getProperties().remove(SERVER_KEY);
				System.getProperties().remove(OWNER_KEY);
			}
			if (running == this) {
				running = null;
			}
		}
	}

	/** {"result_info":{"ret_code":"0","ret_msg":"成功"}} */
	public static JsonObject ok() {
		return envelope("0", "成功");
	}

	/** ok() with that one more member. */
	public static JsonObject ok(String key, JsonElement value) {
		JsonObject reply = ok();
		reply.add(key, value);
		return reply;
	}

	public static JsonObject fail(String code, String msg) {
		return envelope(code, msg);
	}

	/** The other client's reply: {"resultcode":code,"result":result} (no result when null). */
	public static JsonObject result(int code, JsonObject result) {
		JsonObject reply = new JsonObject();
		reply.addProperty("resultcode", code);
		if (result != null) {
			reply.add("result", result);
		}
		return reply;
	}

	public static JsonArray array(List<? extends JsonElement> list) {
		JsonArray array = new JsonArray();
		for (JsonElement e : list) {
			array.add(e);
		}
		return array;
	}

	/** The page {"page_index" (from 1; 0 is the first too),"page_size"} of the list; all of it without a page_size. */
	public static JsonArray page(List<? extends JsonElement> list, JsonObject page) {
		int size = page == null || !page.has("page_size") ? list.size() : Math.max(1, Store.num(page, "page_size"));
		int from = page == null ? 0 : Math.max(0, Store.num(page, "page_index") - 1) * size;
		return array(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	private static JsonObject envelope(String code, String msg) {
		JsonObject resultInfo = new JsonObject();
		resultInfo.addProperty("ret_code", code);
		resultInfo.addProperty("ret_msg", msg);
		JsonObject reply = new JsonObject();
		reply.add("result_info", resultInfo);
		return reply;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
			if (path.startsWith(RESOURCE + "/")) {
				byte[] file = store().files.get(path.substring(RESOURCE.length() + 1));
				if (file == null) {
					send(exchange, 404, "no such file: " + path);
				} else {
					exchange.sendResponseHeaders(200, file.length);
					exchange.getResponseBody().write(file);
				}
				return;
			}
			Function<JsonObject, JsonObject> handler = routes.get(path);
			if (handler == null) {
				send(exchange, 404, "no such endpoint: " + path);
				return;
			}
			JsonObject request;
			try {
				request = request(exchange);
			} catch (JsonParseException | IllegalStateException e) {
				send(exchange, 400, "request body is not a JSON object");
				return;
			}
			JsonElement reply;
			try {
				synchronized (SingServer.class) {
					reply = handler.apply(request);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, String.valueOf(e));
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			send(exchange, 200, reply.toString());
		} finally {
			exchange.close();
		}
	}

	/**
	 * The request as one JSON object: the JSON body, or the form fields of a form body, plus the query
	 * parameters. A multipart upload's file is stored under a new name and the request gets "file_name"
	 * (the path under /singserver/resource/) and "file_url" (the whole URL).
	 */
	private static JsonObject request(HttpExchange exchange) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] bytes = exchange.getRequestBody().readAllBytes();
		JsonObject request = new JsonObject();
		if (type.startsWith("multipart/form-data")) {
			byte[] file = multipartFile(bytes, type.substring(type.indexOf("boundary=") + 9));
			if (file != null) {
				Store store = store();
				String name = "upload/" + (store.files.size() + 1) + ".jpg";
				store.files.put(name, file);
				request.addProperty("file_name", name);
				request.addProperty("file_url", "http://" + HOST + ":" + PORT + CONTEXT + RESOURCE + "/" + name);
			}
		} else {
			String body = new String(bytes, StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				request = JsonParser.parseString(body).getAsJsonObject();
			} else {
				fields(body, request);
			}
		}
		fields(exchange.getRequestURI().getRawQuery(), request);
		return request;
	}

	private static void fields(String form, JsonObject into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (!key.isEmpty() && !into.has(key)) {
				into.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The content of the first part that has a filename, or null. */
	private static byte[] multipartFile(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("filename=");
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
		int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary, start + 4);
		return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
