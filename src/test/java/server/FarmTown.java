package server;

import java.util.Map;

/** Test fixture: a registered player past the tutorial, with finished buildings placed straight into the town. */
public final class FarmTown {
	private FarmTown() { }

	/** The player with this login id gets building_id at (x, y), with values (name, value ...) over the defaults; returns its id. */
	public static int place(GameServer server, String email, int buildingId, int x, int y, Object... values) {
		for (Player p : server.players.values()) {
			if (!email.equals(p.email)) continue;
			int id = p.nextBuildingId++;
			Map<String, Object> b = GameServer.row("game_user_building_id", id, "building_id", buildingId, "building_level", 1,
					"increase_profit_amp", "1.0", "construct_end_datetime", 0, "collect_occur_datetime", GameServer.now() + 3600,
					"upgrade_end_datetime", 0, "cleaning_occur_datetime", -1, "crop_id", -1, "harvest_occur_datetime", -1,
					"x_grid", x, "y_grid", y, "item_id", -1, "game_user_map_id", p.currentMapId);
			for (int i = 0; i < values.length; i += 2) b.put((String) values[i], values[i + 1]);
			p.buildings.add(b);
			for (Map<String, Object> q : p.quests.values()) {
				if ("QUEST_TYPE_TUTORIAL".equals(server.master.find("QuestTableData", "quest_id", q.get("quest_id")).get("quest_type"))) q.put("quest_status", "finish");
			}
			return id;
		}
		throw new IllegalArgumentException(email);
	}
}
