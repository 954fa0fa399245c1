/*
 * A plain stand-in for the game's server, not the server itself: it answers the client's POST
 * forms on localhost from its own in-memory state and the small master tables in this folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two endpoints as the client names them: /api1/index.php (game controllers, most of them behind
 * the session triple) and /api/index.php (master data). Each controller is one entry of a map from
 * its name to a handler; each controller class adds its own with {@link #game}. A logical error is
 * HTTP 200 with "result": false, as the client only reads bodies of 200 replies.
 */
public class GameServer {

	/** One controller: reads the form (and the signed-in player) and returns the reply's data. */
	public interface Handler {
		Map<String, Object> handle(Map<String, String> form, Player player) throws Fail;
	}

	/** A reply with "result": false and this error id. */
	public static class Fail extends Exception {
		public Fail(String errorId) {
			super(errorId);
		}
	}

	final Map<String, Handler> api = new HashMap<>();
	final Map<String, Handler> game = new HashMap<>();
	/** Controllers that need no session: account calls identify the player by credentials. */
	final Map<String, Handler> open = new HashMap<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	/** The events set up on this server (event_id, event_type, event_begin_time, event_end_time and their own fields). */
	public final List<Map<String, Object>> events = new ArrayList<>();
	/** The coin packs' bonus campaign (Init's GlobalFlagData), its begin and end time: none (0) unless set up. */
	public long premiumCampaignBegin, premiumCampaignEnd;
	final MasterData master;
	private HttpServer http;

	public GameServer(File tables) throws IOException {
		master = new MasterData(tables);
		master.register(this);
		Player.register(this);
		PlayerControllers.register(this);
		FarmControllers.register(this);
		FriendControllers.register(this);
		SocialControllers.register(this);
		TownControllers.register(this);
		ItemControllers.register(this);
		EventControllers.register(this);
		PremiumControllers.register(this);
		ProfileControllers.register(this);
		BuildingControllers.register(this);
		MapControllers.register(this);
		AccountControllers.register(this);
	}

	/** Adds a game controller that runs only with a valid session triple. */
	public void game(String controller, Handler handler) {
		game.put(controller, handler);
	}

	public void open(String controller, Handler handler) {
		open.put(controller, handler);
	}

	/** Starts on 127.0.0.1 at port (0 = a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api1/index.php", ex -> serve(ex, false));
		http.createContext("/api/index.php", ex -> serve(ex, true));
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private void serve(HttpExchange ex, boolean isApi) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Object reply;
		synchronized (this) {
			try {
				reply = answer(body, type, isApi);
			} catch (RuntimeException e) {
				reply = failure("ERR_SERVER");
			}
		}
		byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A Multi batch is answered with an array of envelopes, one per child in order. */
	private Object answer(String body, String type, boolean isApi) {
		if (body.startsWith("controller=Multi&request=")) {
			// The children come as a JSON array of flat string objects, not URL-encoded.
			List<Object> replies = new ArrayList<>();
			for (Object child : (List<?>) Json.parse(body.substring("controller=Multi&request=".length()))) {
				replies.add(answer(stringMap((Map<?, ?>) child), isApi));
			}
			return replies;
		}
		// The client's HttpURLConnection path sends name=value pairs as they are; only the
		// Apache path encodes them, and it says so with a charset in the content type.
		return answer(parseForm(body, type != null && type.contains("charset")), isApi);
	}

	/**
	 * Splits on '&' and the first '='. A piece that does not start with a field name belongs to
	 * the previous value, so free text holding '&' stays whole.
	 */
	static Map<String, String> parseForm(String body, boolean encoded) {
		Map<String, String> form = new LinkedHashMap<>();
		String last = null;
		for (String piece : body.split("&", -1)) {
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).matches("[a-z_0-9]+")) {
				last = piece.substring(0, eq);
				form.put(last, piece.substring(eq + 1));
			} else if (last != null) {
				form.put(last, form.get(last) + "&" + piece);
			}
		}
		if (encoded) {
			form.replaceAll((k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static Map<String, String> stringMap(Map<?, ?> json) {
		Map<String, String> form = new LinkedHashMap<>();
		json.forEach((k, v) -> form.put(String.valueOf(k), String.valueOf(v)));
		return form;
	}

	/** One envelope: {"result", "error", "data"}; every game reply's data carries the BASE blocks. */
	Map<String, Object> answer(Map<String, String> form, boolean isApi) {
		String controller = form.getOrDefault("controller", "");
		Player player = null;
		try {
			Handler handler = isApi ? api.get(controller) : open.get(controller);
			if (handler == null && !isApi) {
				handler = game.get(controller);
				if (handler != null) {
					player = players.get(form.get("game_user_id"));
					if (player == null || !player.hasSession(form.get("session_id"), form.get("session_key"))) {
						throw new Fail("EXPIRATION_SESSION");
					}
				}
			}
			if (handler == null) {
				throw new Fail("ERR_GENERAL");
			}
			Map<String, Object> data = handler.handle(form, player);
			if (player != null) PlayerControllers.acted(player, controller, form);
			data.putIfAbsent("server_time", Long.toString(now()));
			if (player != null) {
				player.putBase(data);
			}
			return row("result", true, "error", "", "data", data);
		} catch (Fail | RuntimeException e) {
			return failure(e instanceof Fail ? e.getMessage() : "ERR_SERVER");
		}
	}

	static Map<String, Object> failure(String errorId) {
		return row("result", false, "error", errorId,
				"data", row("server_time", Long.toString(now()), "ErrorData", row("error_id", errorId)));
	}

	/** Builds a record: name, value, name, value ...; values are written as JSON strings. */
	public static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/**
	 * Starts the stand-in: args = [port [tables folder]]; port 0 or none picks a free one. Prints
	 * the setting that points the client at it.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File tables = new File(args.length > 1 ? args[1] : "stubs/server/tables");
		port = new GameServer(tables).start(port);
		System.out.println("-Dtown.server=http://127.0.0.1:" + port);
	}
}
