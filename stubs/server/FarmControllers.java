/*
 * Part of the plain stand-in for the game's server: collecting a facility's profit, cleaning,
 * planting, speeding up and harvesting crops, computed from the player's buildings and the
 * BuildingParam and Crop master tables against the server time.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FarmControllers {
	/** The payment types' price per hour skipped or per lump-sum planting: coins, or tickets (item 10). */
	static final int TICKET_ITEM = 10, TICKET_USE = 5, COIN_USE = 1;

	private FarmControllers() { }

	static void register(GameServer server) {
		// A finished facility's profit: money x its profit amp (and the player's while a profit up
		// lasts, and half again next to a road) and exp, and its item (two while a drop up lasts);
		// the amp a cleaning raised is spent, the next profit comes after proceed_time and the next dirt half way to it.
		server.game("CollectProfitBuilding", (form, p) -> {
			Map<String, Object> b = building(p, form);
			long now = GameServer.now();
			Map<String, Object> param = param(p, b);
			if (param == null || "BUILDING_ATTR_FARM".equals(p.attr(b)) || time(b, "construct_end_datetime") > now
					|| time(b, "upgrade_end_datetime") > now || time(b, "collect_occur_datetime") > now) {
				throw new GameServer.Fail("CANT_COLLECT");
			}
			long money = (long) (num(param, "proceed_money") * (Float.parseFloat(String.valueOf(b.getOrDefault("increase_profit_amp", "1.0")))
					+ (p.profitEnd >= now ? PremiumControllers.PROFIT_AMP - 1 : 0) + (nearRoad(p, b) ? 0.5f : 0)));
			long exp = num(param, "proceed_exp");
			int item = (int) num(b, "item_id");
			p.money += money;
			p.exp += exp;
			if (item >= 0) p.addItem(item, p.dropEnd > now ? 2 : 1);
			b.put("increase_profit_amp", "1.0");
			b.put("collect_occur_datetime", now + num(param, "proceed_time"));
			b.put("cleaning_occur_datetime", now + num(param, "proceed_time") / 2);
			return reply(b, exp, money, 0, item, 0, 0);
		});
		// Trash on a building: cleaning it raises its profit amp by 0.1, up to 2.
		server.game("CleaningBuilding", (form, p) -> {
			Map<String, Object> b = building(p, form);
			long dirt = time(b, "cleaning_occur_datetime");
			if (dirt <= 0 || dirt > GameServer.now()) throw new GameServer.Fail("ERR_GENERAL");
			float amp = Float.parseFloat(String.valueOf(b.getOrDefault("increase_profit_amp", "1.0")));
			b.put("increase_profit_amp", Float.toString(Math.min(2f, Math.round((amp + 0.1f) * 10) / 10f)));
			b.put("cleaning_occur_datetime", -1);
			return reply(b, 0, 0, 0, -1, 0, 0);
		});
		server.game("GrowingCrop", (form, p) -> {
			Map<String, Object> b = building(p, form);
			Map<String, Object> crop = crop(p, form);
			long[] price = price(crop);
			if (!"BUILDING_ATTR_FARM".equals(p.attr(b)) || num(b, "crop_id") >= 0) throw new GameServer.Fail("ERR_GENERAL");
			pay(p, price[0], price[1], (int) num(crop, "item_id"), price[2]);
			plant(b, crop);
			return reply(b, 0, 0, 0, -1, price[0], price[1]);
		});
		// The crop on every empty farm of the map, for the crops' price and a premium fee.
		server.game("LumpSumGrowingCrops", (form, p) -> {
			Map<String, Object> crop = crop(p, form);
			long[] price = price(crop);
			List<Map<String, Object>> farms = new ArrayList<>();
			for (Map<String, Object> b : p.buildings) {
				if (String.valueOf(b.get("game_user_map_id")).equals(form.get("game_user_map_id"))
						&& "BUILDING_ATTR_FARM".equals(p.attr(b)) && num(b, "crop_id") < 0) farms.add(b);
			}
			if (farms.isEmpty()) throw new GameServer.Fail("ERR_GENERAL");
			String payment = form.getOrDefault("payment_type", "none");
			int n = farms.size();
			if ("ticket".equals(payment)) pay(p, 0, 0, TICKET_ITEM, TICKET_USE);
			pay(p, price[0] * n, price[1] * n + ("coin".equals(payment) ? COIN_USE : 0), (int) num(crop, "item_id"), price[2] * n);
			List<Object> data = new ArrayList<>(), rewards = new ArrayList<>();
			for (Map<String, Object> b : farms) {
				plant(b, crop);
				data.add(buildingData(b));
				rewards.add(reward(b, 0, 0, 0, -1, price[0], price[1]));
			}
			return GameServer.row("BuildingData", data, "BuildingConsumeRewardData", rewards);
		});
		// save_time hours off a growing crop, for a coin or 5 tickets an hour.
		server.game("QuickHarvest", (form, p) -> {
			Map<String, Object> b = building(p, form);
			int hours = Integer.parseInt(form.getOrDefault("save_time", "0"));
			String payment = form.getOrDefault("payment_type", "none");
			long harvest = time(b, "harvest_occur_datetime");
			if (num(b, "crop_id") < 0 || harvest <= GameServer.now() || hours <= 0
					|| !("coin".equals(payment) || "ticket".equals(payment))) throw new GameServer.Fail("ERR_GENERAL");
			long coin = "coin".equals(payment) ? (long) COIN_USE * hours : 0;
			pay(p, 0, coin, TICKET_ITEM, "ticket".equals(payment) ? (long) TICKET_USE * hours : 0);
			b.put("harvest_occur_datetime", Math.max(GameServer.now(), harvest - hours * 3600L));
			return reply(b, 0, 0, 0, -1, 0, coin);
		});
		// A ripe crop: its money and exp; the farm is empty again.
		server.game("Harvest", (form, p) -> {
			Map<String, Object> b = building(p, form);
			Map<String, Object> crop = p.server.master.find("CropTableData", "crop_id", b.get("crop_id"));
			long harvest = time(b, "harvest_occur_datetime");
			if (crop == null || harvest <= 0 || harvest > GameServer.now()) throw new GameServer.Fail("ERR_GENERAL");
			long money = num(crop, "proceed_money"), exp = num(crop, "proceed_exp");
			p.money += money;
			p.exp += exp;
			b.put("crop_id", -1);
			b.put("harvest_occur_datetime", -1);
			return reply(b, exp, money, 0, -1, 0, 0);
		});
	}

	static Map<String, Object> building(Player p, Map<String, String> form) throws GameServer.Fail {
		for (Map<String, Object> b : p.buildings) {
			if (String.valueOf(b.get("game_user_building_id")).equals(form.get("game_user_building_id"))) return b;
		}
		throw new GameServer.Fail("ERR_GENERAL");
	}

	static Map<String, Object> param(Player p, Map<String, Object> b) {
		for (Map<String, Object> row : p.server.master.rows("BuildingParamTableData")) {
			if (row.get("building_id").equals(String.valueOf(b.get("building_id")))
					&& row.get("building_level").equals(String.valueOf(b.getOrDefault("building_level", 1)))) return row;
		}
		return null;
	}

	/** A road's tile touches a side of the building on its map, as the client's Field.isNearBuilding looks. */
	static boolean nearRoad(Player p, Map<String, Object> b) {
		long x = num(b, "x_grid"), y = num(b, "y_grid"), n = num(p.server.master.find("BuildingTableData", "building_id", b.get("building_id")), "size");
		for (Map<String, Object> r : p.buildings) {
			long rx = num(r, "x_grid"), ry = num(r, "y_grid");
			if ("BUILDING_ATTR_ROAD".equals(p.attr(r)) && String.valueOf(r.get("game_user_map_id")).equals(String.valueOf(b.get("game_user_map_id")))
					&& ((ry == y + 1 || ry == y - n) && rx <= x && rx > x - n || (rx == x + 1 || rx == x - n) && ry <= y && ry > y - n)) return true;
		}
		return false;
	}

	/** A crop the player's level allows. */
	static Map<String, Object> crop(Player p, Map<String, String> form) throws GameServer.Fail {
		Map<String, Object> crop = p.server.master.find("CropTableData", "crop_id", form.get("crop_id"));
		if (crop == null || num(crop, "level") > p.level) throw new GameServer.Fail("ERR_GENERAL");
		return crop;
	}

	/** {money, coin, item count} one planting costs, by the crop's currency; the item is its item_id. */
	static long[] price(Map<String, Object> crop) {
		Object currency = crop.get("currency");
		return new long[] {"CURRENCY_GAMEMONEY".equals(currency) ? num(crop, "money") : 0,
				"CURRENCY_PREMCOIN".equals(currency) ? num(crop, "coin") : 0, "CURRENCY_ITEM".equals(currency) ? num(crop, "item_count") : 0};
	}

	static void pay(Player p, long money, long coin, int item, long count) throws GameServer.Fail {
		if (p.money < money || p.coin < coin || (count > 0 && p.items.getOrDefault(item, 0) < count)) throw new GameServer.Fail("ERR_GENERAL");
		p.money -= money;
		p.coin -= coin;
		if (count > 0) p.addItem(item, (int) -count);
	}

	static void plant(Map<String, Object> b, Map<String, Object> crop) {
		b.put("crop_id", crop.get("crop_id"));
		b.put("harvest_occur_datetime", GameServer.now() + num(crop, "proceed_time"));
	}

	static long num(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null || String.valueOf(v).isEmpty() ? -1 : Long.parseLong(String.valueOf(v));
	}

	static long time(Map<String, Object> b, String key) {
		return b.containsKey(key) ? num(b, key) : 0;
	}

	static Map<String, Object> reply(Map<String, Object> b, long exp, long money, long coin, int item, long consumeMoney, long consumeCoin) {
		List<Object> data = new ArrayList<>(), rewards = new ArrayList<>();
		data.add(buildingData(b));
		rewards.add(reward(b, exp, money, coin, item, consumeMoney, consumeCoin));
		return GameServer.row("BuildingData", data, "BuildingConsumeRewardData", rewards);
	}

	/** The building as BuildingData lists it. */
	static Map<String, Object> buildingData(Map<String, Object> b) {
		return GameServer.row("game_user_building_id", b.get("game_user_building_id"), "building_id", b.get("building_id"),
				"building_level", b.getOrDefault("building_level", 1), "increase_profit_amp", b.getOrDefault("increase_profit_amp", "1.0"),
				"construct_end_datetime", b.getOrDefault("construct_end_datetime", 0), "collect_occur_datetime", b.getOrDefault("collect_occur_datetime", 0),
				"upgrade_end_datetime", b.getOrDefault("upgrade_end_datetime", 0), "cleaning_occur_datetime", b.getOrDefault("cleaning_occur_datetime", -1),
				"crop_id", b.getOrDefault("crop_id", -1), "harvest_occur_datetime", b.getOrDefault("harvest_occur_datetime", -1),
				"x_grid", b.get("x_grid"), "y_grid", b.get("y_grid"), "item_id", b.getOrDefault("item_id", -1));
	}

	static Map<String, Object> reward(Map<String, Object> b, long exp, long money, long coin, int item, long consumeMoney, long consumeCoin) {
		return GameServer.row("game_user_building_id", b.get("game_user_building_id"), "reward_exp", exp, "reward_money", money,
				"reward_coin", coin, "reward_item_id", item, "consume_money", consumeMoney, "consume_coin", consumeCoin);
	}
}
