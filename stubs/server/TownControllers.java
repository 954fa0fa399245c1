/*
 * Part of the plain stand-in for the game's server: building new buildings from the shop, priced
 * and timed by the Building and BuildingParam master tables.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TownControllers {
	private TownControllers() { }

	static void register(GameServer server) {
		// Each placed building (parallel csv lists) is paid for with level 1's build_money and
		// build_coin, gives its build_exp, and stands once build_time has passed.
		server.game("ConstructBuilding", (form, p) -> {
			String[] ids = form.getOrDefault("building_id", "").split(","), xs = form.getOrDefault("x_grid", "").split(","),
					ys = form.getOrDefault("y_grid", "").split(",");
			List<Object> data = new ArrayList<>(), counts = new ArrayList<>(), rewards = new ArrayList<>();
			long now = GameServer.now();
			for (int i = 0; i < ids.length; i++) {
				Map<String, Object> table = server.master.find("BuildingTableData", "building_id", ids[i]);
				Map<String, Object> param = level(server, ids[i], 1);
				if (table == null || param == null || i >= xs.length || i >= ys.length) throw new GameServer.Fail("ERR_GENERAL");
				int max = Integer.parseInt((String) table.get("build_max")), set = count(p, ids[i]);
				if (max >= 0 && set >= max) {
					throw new GameServer.Fail("BUILDING_ATTR_FARM".equals(table.get("attr")) ? "TOO_MUCH_SETTING_FARM" : "TOO_MUCH_SETTING_BUILDING");
				}
				long money = num(param, "build_money"), coin = num(param, "build_coin"), exp = num(param, "build_exp");
				if (money > p.money || coin > p.coin) throw new GameServer.Fail("ERR_GENERAL");
				p.money -= money;
				p.coin -= coin;
				p.exp += exp;
				long done = now + num(param, "build_time");
				Map<String, Object> b = GameServer.row("game_user_building_id", p.nextBuildingId++, "building_id", ids[i], "building_level", 1,
						"game_user_map_id", form.getOrDefault("game_user_map_id", String.valueOf(p.currentMapId)), "x_grid", xs[i], "y_grid", ys[i],
						"construct_end_datetime", done, "collect_occur_datetime", done + num(param, "proceed_time"));
				p.buildings.add(b);
				data.add(FarmControllers.buildingData(b));
				counts.add(GameServer.row("building_id", ids[i], "set_count", set + 1, "max_set_count", max));
				rewards.add(GameServer.row("game_user_building_id", b.get("game_user_building_id"), "reward_exp", exp, "reward_money", 0,
						"reward_coin", 0, "reward_item_id", -1, "consume_money", money, "consume_coin", coin));
			}
			return GameServer.row("BuildingData", data, "BuildingCountData", counts, "BuildingConsumeRewardData", rewards);
		});
	}

	static Map<String, Object> level(GameServer server, Object buildingId, int level) {
		for (Map<String, Object> row : server.master.rows("BuildingParamTableData")) {
			if (row.get("building_id").equals(String.valueOf(buildingId)) && row.get("building_level").equals(String.valueOf(level))) return row;
		}
		return null;
	}

	/** How many of buildingId the player has placed. */
	static int count(Player p, String buildingId) {
		int n = 0;
		for (Map<String, Object> b : p.buildings) {
			if (buildingId.equals(String.valueOf(b.get("building_id")))) n++;
		}
		return n;
	}

	private static long num(Map<String, Object> row, String column) {
		return Long.parseLong(String.valueOf(row.get(column)));
	}
}
