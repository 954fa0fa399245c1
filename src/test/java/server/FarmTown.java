/*
 * Fixture helpers for tests, reaching straight into GameServer's Player records from inside the
 * server package. Each call finds the player by login id and then reads or changes the player's
 * fields directly, without going through any controller. Because of that, the values appear only
 * on the client's next request. place builds a finished building row with defaults, and also marks
 * the tutorial done so the town loads without a story.
 */
package server;

import java.util.List;
import java.util.Map;

/** Test fixture: a registered player past the tutorial, with finished buildings placed straight into the town. */
public final class FarmTown {
	private FarmTown() { }

	/** The player with this login id gets building_id at (x, y), with values (name, value ...) over the defaults; returns its id. */
	public static int place(GameServer server, String email, int buildingId, int x, int y, Object... values) {
		Player p = player(server, email);
		// The building id comes from the player's counter, which advances by one per placed
		// building.
		int id = p.nextBuildingId++;
		// The defaults make the building finished (construct end 0) with a collect due in an hour,
		// and -1 in the fields for cleaning, crop, harvest and item.
		Map<String, Object> b = GameServer.row("game_user_building_id", id, "building_id", buildingId, "building_level", 1,
				"increase_profit_amp", "1.0", "construct_end_datetime", 0, "collect_occur_datetime", GameServer.now() + 3600,
				"upgrade_end_datetime", 0, "cleaning_occur_datetime", -1, "crop_id", -1, "harvest_occur_datetime", -1,
				"x_grid", x, "y_grid", y, "item_id", -1, "game_user_map_id", p.currentMapId);
		// The pairs overwrite the defaults. An odd count fails on values[i + 1], and a name that
		// is not a String fails its cast.
		for (int i = 0; i < values.length; i += 2) b.put((String) values[i], values[i + 1]);
		p.buildings.add(b);
		pastTutorial(server, email);
		return id;
	}

	/** The stand-in's player with this login id. */
	static Player player(GameServer server, String email) {
		// A linear scan that returns the first player with this email. An unknown email throws,
		// with the email as the message.
		for (Player p : server.players.values()) {
			if (email.equals(p.email)) return p;
		}
		throw new IllegalArgumentException(email);
	}

	/** The player's tutorial quests are finished, so the town loads with no story playing. */
	public static void pastTutorial(GameServer server, String email) {
		for (Map<String, Object> q : player(server, email).quests.values()) {
			// Only quests whose master row has type QUEST_TYPE_TUTORIAL are set to finish. Other
			// quests keep their status.
			if ("QUEST_TYPE_TUTORIAL".equals(server.master.find("QuestTableData", "quest_id", q.get("quest_id")).get("quest_type"))) q.put("quest_status", "finish");
		}
	}

	/** The server's record of the player's quest: quest_id, quest_achieve_count, quest_status. */
	public static Map<String, Object> quest(GameServer server, String email, int questId) {
		// Quests are keyed by the id as a string. The result is null if the player has no such
		// quest.
		return player(server, email).quests.get(String.valueOf(questId));
	}

	/** The server's record of the player's account: platform, the friend whose invite code was given, language id and sex. */
	public static String[] account(GameServer server, String email) {
		Player p = player(server, email);
		return new String[] { p.platform, p.invitedBy, Integer.toString(p.languageId), p.sex };
	}

	/** The player's own server records of one kind, "maps", "backgrounds" or "buildings", to set up or check. */
	public static List<Map<String, Object>> records(GameServer server, String email, String kind) {
		Player p = player(server, email);
		// Any kind other than "maps" or "backgrounds" returns buildings.
		return kind.equals("maps") ? p.maps : kind.equals("backgrounds") ? p.backgrounds : p.buildings;
	}

	/** The player gets quantity of item_id and gacha points. */
	public static void give(GameServer server, String email, int itemId, int quantity, long gashaPoint) {
		Player p = player(server, email);
		// A quantity of 0 or less adds no item, but the gacha points are added either way.
		if (quantity > 0) p.addItem(itemId, quantity);
		p.gashaPoint += gashaPoint;
	}

	/** The server's record of the player's building id, or null once it has left the town. */
	public static Map<String, Object> building(GameServer server, String email, int id) {
		for (Map<String, Object> b : player(server, email).buildings) {
			// Both sides go through String.valueOf, so an id stored as a number or as a string
			// matches either way.
			if (String.valueOf(id).equals(String.valueOf(b.get("game_user_building_id")))) return b;
		}
		return null;
	}

	/** The player with this login id gains exp, as a finished job would give it. */
	public static void gainExp(GameServer server, String email, long exp) {
		player(server, email).exp += exp;
	}

	/** The player has done n more steps of a kind (a quest type or a building attr), as finished jobs would count them. */
	public static void done(GameServer server, String email, String kind, int n) {
		// The count for a new kind starts at n, and later calls add to it.
		player(server, email).done.merge(kind, n, Integer::sum);
	}

	/** The server's record of the player's name, comment and picture (base64). */
	public static String[] profile(GameServer server, String email) {
		Player p = player(server, email);
		return new String[] { p.name, p.comment, p.graphic };
	}
}
