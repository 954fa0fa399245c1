/*
 * Part of the plain stand-in for the game's server: building by composite recipe (Composite and
 * CompositeResource master tables) and from the lucky bonus (the stand-in's LuckeyBonusTableData,
 * paid with gacha points), and a placed building's upgrade, sale, exchange, storing and speed-up,
 * priced by the Building and BuildingParam master tables, against the player's state and the
 * server time.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class BuildingControllers {
	private BuildingControllers() { }

	static void register(GameServer server) {
		// Each position gets the recipe's result building for its materials (parallel csv lists).
		server.game("ConstructCompositeBuilding", (form, p) -> build(server, p, form, "composite_id", (id, pl) -> {
			Map<String, Object> recipe = server.master.find("CompositeTableData", "composite_id", id);
			if (recipe == null) throw new GameServer.Fail("ERR_GENERAL");
			for (Map<String, Object> need : server.master.rows("CompositeResourceTableData")) {
				if (!id.equals(need.get("composite_id"))) continue;
				int item = Integer.parseInt((String) need.get("item_id")), count = Integer.parseInt((String) need.get("item_count"));
				if (p.items.getOrDefault(item, 0) < count) throw new GameServer.Fail("ERR_GENERAL");
				p.addItem(item, -count);
			}
			return recipe.get("result_building_id");
		}));
		// The lucky bonus of this week (from Monday 0:00 UTC), each bought with its gacha points.
		server.game("GetLuckeyBonusList", (form, p) -> {
			long week = 7 * 86400L, begin = (GameServer.now() + 3 * 86400L) / week * week - 3 * 86400L;
			return GameServer.row("luckey_bonus_begin_time", begin, "luckey_bonus_end_time", begin + week,
					"LuckeyBonusData", server.master.rows("LuckeyBonusTableData"));
		});
		// A bonus's rewards: money, coin, exp and items at once, a building into the present box.
		server.game("BuyLuckeyBonus", (form, p) -> {
			Map<String, Object> bonus = bonus(server, p, form.get("bonus_index"));
			p.money += FarmControllers.num(bonus, "reward_money");
			p.coin += FarmControllers.num(bonus, "reward_coin");
			p.exp += FarmControllers.num(bonus, "reward_exp");
			int item = (int) FarmControllers.num(bonus, "reward_item_id"), building = (int) FarmControllers.num(bonus, "reward_building_id");
			if (item >= 0) p.addItem(item, (int) FarmControllers.num(bonus, "reward_item_quantity"));
			if (building >= 0) {
				p.presents.add(GameServer.row("list_order", p.nextPresentOrder++, "building_id", building, "building_level", 1,
						"storage_space_id", 0, "quantity", bonus.get("reward_building_quantity")));
			}
			List<Object> rewards = new ArrayList<>();
			rewards.add(bonus);
			return GameServer.row("RewardData", rewards, "PresentStorageData", p.presents);
		});
		// A bonus's building placed straight into the town, for its gacha points each.
		server.game("BuildLuckeyBonusBuilding", (form, p) -> build(server, p, form, "bonus_index", (id, pl) -> {
			Map<String, Object> bonus = bonus(server, p, id);
			if (FarmControllers.num(bonus, "reward_building_id") < 0) throw new GameServer.Fail("ERR_GENERAL");
			return bonus.get("reward_building_id");
		}));
		// A finished building below its level_max: the next level's price, its exp, and its build time.
		server.game("UpgradeBuilding", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			Map<String, Object> table = server.master.find("BuildingTableData", "building_id", b.get("building_id"));
			int level = (int) FarmControllers.num(b, "building_level") + 1;
			Map<String, Object> param = TownControllers.level(server, b.get("building_id"), level);
			long now = GameServer.now();
			if (param == null || level > FarmControllers.num(table, "level_max") || FarmControllers.time(b, "construct_end_datetime") > now
					|| FarmControllers.time(b, "upgrade_end_datetime") > now) throw new GameServer.Fail("ERR_GENERAL");
			long money = FarmControllers.num(param, "build_money"), coin = FarmControllers.num(param, "build_coin");
			long exp = FarmControllers.num(param, "build_exp");
			FarmControllers.pay(p, money, coin, -1, 0);
			p.exp += exp;
			long done = now + FarmControllers.num(param, "build_time");
			b.put("building_level", level);
			b.put("upgrade_end_datetime", done);
			b.put("collect_occur_datetime", done + FarmControllers.num(param, "proceed_time"));
			return FarmControllers.reply(b, exp, 0, 0, -1, money, coin);
		});
		server.game("SaleBuilding", (form, p) -> remove(server, p, form, "is_sell"));
		server.game("ExchangeBuilding", (form, p) -> remove(server, p, form, "is_exchange"));
		server.game("StoreBuilding", (form, p) -> remove(server, p, form, null));
		// save_time hours off the building's running phase, for a coin or 5 tickets an hour; the
		// profit that follows a construction or an upgrade comes as much earlier.
		for (String[] quick : new String[][] {{"QuickConstruct", "construct_end_datetime"}, {"QuickUpgrade", "upgrade_end_datetime"},
				{"QuickCollect", "collect_occur_datetime"}}) {
			server.game(quick[0], (form, p) -> {
				Map<String, Object> b = FarmControllers.building(p, form);
				int hours = Integer.parseInt(form.getOrDefault("save_time", "0"));
				String payment = form.getOrDefault("payment_type", "none");
				long left = FarmControllers.time(b, quick[1]) - GameServer.now();
				if (left <= 0 || hours <= 0 || !("coin".equals(payment) || "ticket".equals(payment))) throw new GameServer.Fail("ERR_GENERAL");
				long coin = "coin".equals(payment) ? (long) FarmControllers.COIN_USE * hours : 0;
				FarmControllers.pay(p, 0, coin, FarmControllers.TICKET_ITEM, "ticket".equals(payment) ? (long) FarmControllers.TICKET_USE * hours : 0);
				long saved = Math.min(left, hours * 3600L);
				b.put(quick[1], FarmControllers.time(b, quick[1]) - saved);
				if (!quick[1].equals("collect_occur_datetime")) b.put("collect_occur_datetime", FarmControllers.time(b, "collect_occur_datetime") - saved);
				return FarmControllers.reply(b, 0, 0, 0, -1, 0, coin);
			});
		}
	}

	/** Turns one source (a recipe, a bonus) into the building to place, paying for it. */
	private interface Source {
		Object pay(String id, Player p) throws GameServer.Fail;
	}

	/**
	 * Places the building each source id gives at its grid, at level 1 with level 1's build_exp and
	 * build_time, within the master table's build_max.
	 */
	private static Map<String, Object> build(GameServer server, Player p, Map<String, String> form, String key, Source source) throws GameServer.Fail {
		String[] ids = form.getOrDefault(key, "").split(","), xs = form.getOrDefault("x_grid", "").split(","),
				ys = form.getOrDefault("y_grid", "").split(",");
		List<Object> data = new ArrayList<>(), counts = new ArrayList<>(), rewards = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			if (i >= xs.length || i >= ys.length) throw new GameServer.Fail("ERR_GENERAL");
			Object buildingId = source.pay(ids[i], p);
			Map<String, Object> table = server.master.find("BuildingTableData", "building_id", buildingId);
			Map<String, Object> param = TownControllers.level(server, buildingId, 1);
			if (table == null || param == null) throw new GameServer.Fail("ERR_GENERAL");
			int set = TownControllers.count(p, String.valueOf(buildingId)), max = (int) FarmControllers.num(table, "build_max");
			if (max >= 0 && set >= max) throw new GameServer.Fail("TOO_MUCH_SETTING_BUILDING");
			long exp = FarmControllers.num(param, "build_exp"), done = GameServer.now() + FarmControllers.num(param, "build_time");
			p.exp += exp;
			Map<String, Object> b = GameServer.row("game_user_building_id", p.nextBuildingId++, "building_id", buildingId, "building_level", 1,
					"game_user_map_id", form.getOrDefault("game_user_map_id", String.valueOf(p.currentMapId)), "x_grid", xs[i], "y_grid", ys[i],
					"construct_end_datetime", done, "collect_occur_datetime", done + FarmControllers.num(param, "proceed_time"));
			p.buildings.add(b);
			data.add(FarmControllers.buildingData(b));
			counts.add(GameServer.row("building_id", buildingId, "set_count", set + 1, "max_set_count", max));
			rewards.add(FarmControllers.reward(b, exp, 0, 0, -1, 0, 0));
		}
		return GameServer.row("BuildingData", data, "BuildingCountData", counts, "BuildingConsumeRewardData", rewards);
	}

	/** The lucky bonus row, paid for with its gacha points. */
	private static Map<String, Object> bonus(GameServer server, Player p, String index) throws GameServer.Fail {
		Map<String, Object> bonus = server.master.find("LuckeyBonusTableData", "bonus_index", index);
		if (bonus == null || p.gashaPoint < FarmControllers.num(bonus, "bonus_buy_point")) throw new GameServer.Fail("ERR_GENERAL");
		p.gashaPoint -= FarmControllers.num(bonus, "bonus_buy_point");
		return bonus;
	}

	/**
	 * Takes the listed buildings out of the town: sold for their level's sell_money, exchanged for
	 * its sell_gasha_point, as the master table's flag allows, or (no flag) put into the storage.
	 */
	private static Map<String, Object> remove(GameServer server, Player p, Map<String, String> form, String allowed) throws GameServer.Fail {
		List<Object> counts = new ArrayList<>(), rewards = new ArrayList<>();
		for (String id : form.getOrDefault("game_user_building_id", "").split(",")) {
			Map<String, Object> b = FarmControllers.building(p, Collections.singletonMap("game_user_building_id", id));
			Map<String, Object> table = server.master.find("BuildingTableData", "building_id", b.get("building_id"));
			Map<String, Object> param = FarmControllers.param(p, b);
			if (param == null || (allowed != null && !"true".equals(table.get(allowed)))) throw new GameServer.Fail("ERR_GENERAL");
			p.buildings.remove(b);
			long money = "is_sell".equals(allowed) ? FarmControllers.num(param, "sell_money") : 0;
			long points = "is_exchange".equals(allowed) ? FarmControllers.num(param, "sell_gasha_point") : 0;
			p.money += money;
			p.gashaPoint += points;
			if (allowed == null) store(p, b);
			counts.add(GameServer.row("building_id", b.get("building_id"), "set_count", TownControllers.count(p, String.valueOf(b.get("building_id"))), "max_set_count", table.get("build_max")));
			rewards.add(GameServer.row("game_user_building_id", id, "reward_exp", 0, "reward_money", money, "reward_coin", 0,
					"reward_item_id", -1, "reward_gasha_point", points, "consume_money", 0, "consume_coin", 0));
		}
		Map<String, Object> data = GameServer.row("BuildingCountData", counts, "BuildingConsumeRewardData", rewards);
		if (allowed == null) data.put("StorageData", p.storage);
		return data;
	}

	/** One more of the building at its level in the storage. */
	private static void store(Player p, Map<String, Object> b) {
		for (Map<String, Object> row : p.storage) {
			if (row.get("building_id").toString().equals(b.get("building_id").toString())
					&& row.get("building_level").toString().equals(b.get("building_level").toString())) {
				row.put("quantity", FarmControllers.num(row, "quantity") + 1);
				return;
			}
		}
		p.storage.add(GameServer.row("building_list_tab_id", 0, "list_order", p.storage.size() + 1, "building_id", b.get("building_id"),
				"building_level", b.get("building_level"), "storage_space_id", p.nextStorageSpaceId++, "quantity", 1));
	}
}
