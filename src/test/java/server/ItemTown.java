package server;

import java.util.List;
import java.util.Map;

/** Test fixture: a registered player's purse, items, present box and friends on the stand-in server, to set up or check. */
public final class ItemTown {
	private ItemTown() { }

	/** {money, coin} */
	public static long[] purse(GameServer server, String email) {
		Player p = FarmTown.player(server, email);
		return new long[] {p.money, p.coin};
	}

	/** Adds quantity (may be negative) of an item; returns the count held. */
	public static int addItem(GameServer server, String email, int itemId, int quantity) {
		Player p = FarmTown.player(server, email);
		if (quantity != 0) p.addItem(itemId, quantity);
		return p.items.getOrDefault(itemId, 0);
	}

	public static List<Map<String, Object>> presents(GameServer server, String email) {
		return FarmTown.player(server, email).presents;
	}

	/** A second player, registered straight on the server. */
	public static void register(GameServer server, String email) throws GameServer.Fail {
		server.open.get("RegisterAccount").handle(java.util.Collections.singletonMap("email_addr", email), null);
	}

	/** The player's name, as NameChange sets it. */
	public static void name(GameServer server, String email, String name) {
		FarmTown.player(server, email).name = name;
	}

	public static void befriend(GameServer server, String email, String otherEmail) {
		Player p = FarmTown.player(server, email), o = FarmTown.player(server, otherEmail);
		p.friends.add(o.id);
		o.friends.add(p.id);
	}
}
