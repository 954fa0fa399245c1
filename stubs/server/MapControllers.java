/*
 * Part of the plain stand-in for the game's server: the town's maps. Moving buildings in design
 * mode, opening a land area at the Area master table's price, buying and changing a map's
 * background at the Background master table's price, and switching the map shown.
 */
package server;

import static server.FarmControllers.num;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MapControllers {
	private MapControllers() { }

	static void register(GameServer server) {
		// Parallel csv lists: each building of the player goes to its new tile.
		server.game("ChangeLayoutBuilding", (form, p) -> {
			String[] ids = form.getOrDefault("game_user_building_id", "").split(","), xs = form.getOrDefault("x_grid", "").split(","),
					ys = form.getOrDefault("y_grid", "").split(",");
			List<Object> data = new ArrayList<>();
			for (int i = 0; i < ids.length; i++) {
				Map<String, Object> b = null;
				for (Map<String, Object> placed : p.buildings) {
					if (String.valueOf(placed.get("game_user_building_id")).equals(ids[i])) b = placed;
				}
				if (b == null || i >= xs.length || i >= ys.length) throw new GameServer.Fail("ERR_GENERAL");
				b.put("x_grid", Integer.parseInt(xs[i]));
				b.put("y_grid", Integer.parseInt(ys[i]));
				data.add(FarmControllers.buildingData(b));
			}
			return GameServer.row("BuildingData", data);
		});
		// extend_place is the bit of the area chosen on the field; the price is the Area row of the
		// map for the count of areas opened so far, paid in money or coins, or free with enough friends.
		server.game("MapExtend", (form, p) -> {
			Map<String, Object> map = map(p, form.get("game_user_map_id"));
			long place = Long.parseLong(form.getOrDefault("extend_place", "0")), status = num(map, "land_extend_status");
			Map<String, Object> area = null;
			for (Map<String, Object> row : server.master.rows("AreaTableData")) {
				if (row.get("map_no").equals(String.valueOf(map.get("map_id"))) && row.get("area_num").equals(String.valueOf(map.get("land_extend_count")))) area = row;
			}
			String obtain = form.getOrDefault("obtain_class", "");
			if (area == null || place <= 0 || Long.bitCount(place) != 1 || (status & place) != 0) throw new GameServer.Fail("ERR_GENERAL");
			long money = obtain.equals("money") ? num(area, "money") : 0, coin = obtain.equals("coin") ? num(area, "coin") : 0;
			if (!obtain.equals("coin") && p.level < num(area, "level") || obtain.equals("friend") && p.friends.size() < num(area, "friend")
					|| !obtain.matches("money|coin|friend") || money > p.money || coin > p.coin) {
				throw new GameServer.Fail("ERR_GENERAL");
			}
			p.money -= money;
			p.coin -= coin;
			map.put("land_extend_status", status | place);
			map.put("land_extend_count", num(map, "land_extend_count") + 1);
			return GameServer.row("MapExtendConsumeData", GameServer.row("consume_money", money, "consume_coin", coin), "MapData", p.maps);
		});
		// A bought background goes to the player's stock, in one storage space per background.
		server.game("BuyNewBackground", (form, p) -> {
			Map<String, Object> background = server.master.find("BackgroundTableData", "background_id", form.get("background_id"));
			if (background == null || !"true".equals(background.get("sale_flg"))) throw new GameServer.Fail("ERR_GENERAL");
			long money = num(background, "money"), coin = num(background, "coin");
			if (money > p.money || coin > p.coin) throw new GameServer.Fail("ERR_GENERAL");
			p.money -= money;
			p.coin -= coin;
			stock(p, background.get("background_id"), 1);
			List<Object> consume = new ArrayList<>();
			consume.add(GameServer.row("consume_money", money, "consume_coin", coin));
			return GameServer.row("NewBackgroundConsumeData", consume, "BackgroundData", p.backgrounds);
		});
		// The chosen background leaves the stock for the map, and the map's old one goes back to it.
		server.game("ChangeBackground", (form, p) -> {
			Map<String, Object> map = map(p, form.get("game_user_map_id"));
			String id = form.getOrDefault("background_id", "");
			if (id.equals(String.valueOf(map.get("background_id")))) throw new GameServer.Fail("ERR_GENERAL");
			stock(p, id, -1);
			stock(p, map.get("background_id"), 1);
			map.put("background_id", Integer.parseInt(id));
			return GameServer.row("MapData", p.maps, "BackgroundData", p.backgrounds);
		});
		server.game("ChangeCurrentMap", (form, p) -> {
			Map<String, Object> map = map(p, form.get("game_user_map_id"));
			p.currentMapId = Integer.parseInt(String.valueOf(map.get("game_user_map_id")));
			Map<String, Object> data = new java.util.LinkedHashMap<>();
			p.putTown(data, p.currentMapId);
			return data;
		});
	}

	private static Map<String, Object> map(Player p, String id) throws GameServer.Fail {
		for (Map<String, Object> map : p.maps) {
			if (String.valueOf(map.get("game_user_map_id")).equals(id)) return map;
		}
		throw new GameServer.Fail("ERR_GENERAL");
	}

	/** Adds n of a background to the stock; a stock that would go below 0 fails, one at 0 is dropped. */
	private static void stock(Player p, Object backgroundId, int n) throws GameServer.Fail {
		Map<String, Object> held = null;
		for (Map<String, Object> row : p.backgrounds) {
			if (String.valueOf(row.get("background_id")).equals(String.valueOf(backgroundId))) held = row;
		}
		long quantity = (held == null ? 0 : num(held, "quantity")) + n;
		if (quantity < 0) throw new GameServer.Fail("ERR_GENERAL");
		if (held == null) {
			held = GameServer.row("background_id", backgroundId, "list_order", p.backgrounds.size(), "storage_space_id", backgroundId, "quantity", 0);
			p.backgrounds.add(held);
		}
		held.put("quantity", quantity);
		if (quantity == 0) p.backgrounds.remove(held);
	}
}
