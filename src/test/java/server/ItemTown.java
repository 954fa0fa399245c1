/*
 * Fixture helpers that set up or read a player's money, items, presents, board and friends on
 * GameServer through FarmTown.player. They can also register a second account or call a game
 * controller as a given player. The lists they return are the player's own, so a test's changes to
 * them reach the server.
 */
package server;

import java.util.List;
import java.util.Map;

/** Test fixture: a registered player's purse, items, present box and friends on the stand-in server, to set up or check. */
public final class ItemTown {
	private ItemTown() { }

	/** {money, coin, gacha points} */
	public static long[] purse(GameServer server, String email) {
		Player p = FarmTown.player(server, email);
		return new long[] {p.money, p.coin, p.gashaPoint};
	}

	/** Adds quantity (may be negative) of an item; returns the count held. */
	public static int addItem(GameServer server, String email, int itemId, int quantity) {
		Player p = FarmTown.player(server, email);
		// A quantity of 0 is skipped, and a negative one goes to addItem as it is.
		if (quantity != 0) p.addItem(itemId, quantity);
		// Returns 0 for an item never held.
		return p.items.getOrDefault(itemId, 0);
	}

	public static List<Map<String, Object>> presents(GameServer server, String email) {
		return FarmTown.player(server, email).presents;
	}

	/** A second player, registered straight on the server. */
	public static void register(GameServer server, String email) throws GameServer.Fail {
		// Calls the RegisterAccount handler with only the email field and a null player, since no
		// one is logged in yet.
		server.open.get("RegisterAccount").handle(java.util.Collections.singletonMap("email_addr", email), null);
	}

	/** The player's name, as NameChange sets it. */
	public static void name(GameServer server, String email, String name) {
		FarmTown.player(server, email).name = name;
	}

	/** The messages on the player's board, oldest first. */
	public static List<Map<String, Object>> board(GameServer server, String email) {
		return FarmTown.player(server, email).board;
	}

	/** A controller of the stand-in called as the player with this login id, with the form's (name, value ...) pairs. */
	public static Map<String, Object> call(GameServer server, String email, String controller, String... pairs) throws GameServer.Fail {
		Map<String, String> form = new java.util.HashMap<>();
		// The pairs alternate name and value. An odd count fails on pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
		// Holding the server's monitor keeps this call from interleaving with other code that
		// synchronizes on the same server.
		synchronized (server) {
			return server.game.get(controller).handle(form, FarmTown.player(server, email));
		}
	}

	public static void befriend(GameServer server, String email, String otherEmail) {
		Player p = FarmTown.player(server, email), o = FarmTown.player(server, otherEmail);
		// The link is added on both sides, so each player lists the other.
		p.friends.add(o.id);
		o.friends.add(p.id);
	}
}
