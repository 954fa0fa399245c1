/*
 * Part of the plain stand-in for the game's server: the player's storage and present box, whose
 * buildings are placed in the town, sold for the building's sell_money or exchanged for its
 * sell_gasha_point (BuildingParam master table), as the master table's is_sell / is_exchange allow.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ItemControllers {
	private ItemControllers() {
	}

	static void register(GameServer server) {
		for (String box : new String[] { "Storage", "Present" }) {
			String key = box.equals("Storage") ? "StorageData" : "PresentStorageData";
			server.game("SaleFrom" + box, (form, p) -> consume(server, p, form, box, key, "is_sell"));
			server.game("ExchangeFrom" + box, (form, p) -> consume(server, p, form, box, key, "is_exchange"));
			server.game("ConstructFrom" + box, (form, p) -> construct(server, p, form, box, key));
		}
	}

	private static List<Map<String, Object>> box(Player p, String box) {
		return box.equals("Storage") ? p.storage : p.presents;
	}

	/**
	 * Takes quantity of a building at a level out of the box; fails when the box holds fewer. The
	 * rows it empties are added to gone with quantity 0, as the client removes a row on that.
	 */
	private static void take(Player p, String box, Object buildingId, Object level, int quantity, List<Object> gone) throws GameServer.Fail {
		List<Map<String, Object>> rows = box(p, box);
		int held = 0;
		for (Map<String, Object> row : rows) {
			if (same(row, buildingId, level)) held += Integer.parseInt(String.valueOf(row.get("quantity")));
		}
		if (quantity <= 0 || held < quantity) throw new GameServer.Fail("ERR_GENERAL");
		for (int i = 0; i < rows.size() && quantity > 0; i++) {
			Map<String, Object> row = rows.get(i);
			if (!same(row, buildingId, level)) continue;
			int q = Integer.parseInt(String.valueOf(row.get("quantity")));
			int used = Math.min(q, quantity);
			quantity -= used;
			if (used == q) {
				row.put("quantity", 0);
				gone.add(rows.remove(i--));
			}
			else row.put("quantity", q - used);
		}
	}

	private static boolean same(Map<String, Object> row, Object buildingId, Object level) {
		return String.valueOf(row.get("building_id")).equals(String.valueOf(buildingId))
				&& String.valueOf(row.get("building_level")).equals(String.valueOf(level));
	}

	/** Sale (money) or exchange (gacha points); the storage's reply also lists the reward. */
	private static Map<String, Object> consume(GameServer server, Player p, Map<String, String> form, String box, String key, String allowed) throws GameServer.Fail {
		String id = form.get("building_id"), level = form.get("building_level");
		Map<String, Object> table = server.master.find("BuildingTableData", "building_id", id);
		Map<String, Object> param = TownControllers.level(server, id, Integer.parseInt(level));
		if (table == null || param == null || !"true".equals(table.get(allowed))) throw new GameServer.Fail("ERR_GENERAL");
		int quantity = Integer.parseInt(form.get("quantity"));
		List<Object> gone = new ArrayList<>();
		take(p, box, id, level, quantity, gone);
		gone.addAll(0, box(p, box));
		boolean sale = allowed.equals("is_sell");
		long money = sale ? num(param, "sell_money") * quantity : 0, points = sale ? 0 : num(param, "sell_gasha_point") * quantity;
		p.money += money;
		p.gashaPoint += points;
		Map<String, Object> data = GameServer.row(key, gone);
		if (box.equals("Storage")) {
			List<Object> rewards = new ArrayList<>();
			rewards.add(GameServer.row("game_user_building_id", -1, "reward_exp", 0, "reward_money", money, "reward_coin", 0,
					"reward_item_id", -1, "reward_gasha_point", points, "consume_money", 0, "consume_coin", 0));
			data.put("BuildingConsumeRewardData", rewards);
		}
		return data;
	}

	/** Places the box's buildings at the grids, already built (they were built or given before). */
	private static Map<String, Object> construct(GameServer server, Player p, Map<String, String> form, String box, String key) throws GameServer.Fail {
		String[] ids = form.getOrDefault("building_id", "").split(","), levels = form.getOrDefault("building_level", "").split(","),
				xs = form.getOrDefault("x_grid", "").split(","), ys = form.getOrDefault("y_grid", "").split(",");
		List<Object> data = new ArrayList<>(), counts = new ArrayList<>(), gone = new ArrayList<>();
		long now = GameServer.now();
		for (int i = 0; i < ids.length; i++) {
			Map<String, Object> table = server.master.find("BuildingTableData", "building_id", ids[i]);
			if (table == null || i >= levels.length || i >= xs.length || i >= ys.length) throw new GameServer.Fail("ERR_GENERAL");
			Map<String, Object> param = TownControllers.level(server, ids[i], Integer.parseInt(levels[i]));
			take(p, box, ids[i], levels[i], 1, gone);
			Map<String, Object> b = GameServer.row("game_user_building_id", p.nextBuildingId++, "building_id", ids[i], "building_level", levels[i],
					"game_user_map_id", form.getOrDefault("game_user_map_id", String.valueOf(p.currentMapId)), "x_grid", xs[i], "y_grid", ys[i],
					"construct_end_datetime", now, "collect_occur_datetime", now + (param == null ? 0 : num(param, "proceed_time")));
			p.buildings.add(b);
			data.add(FarmControllers.buildingData(b));
			int set = 0;
			for (Map<String, Object> placed : p.buildings) {
				if (ids[i].equals(String.valueOf(placed.get("building_id")))) set++;
			}
			counts.add(GameServer.row("building_id", ids[i], "set_count", set, "max_set_count", table.get("build_max")));
		}
		gone.addAll(0, box(p, box));
		return GameServer.row(key, gone, "BuildingData", data, "BuildingCountData", counts);
	}

	private static long num(Map<String, Object> row, String column) {
		return Long.parseLong(String.valueOf(row.get(column)));
	}
}
