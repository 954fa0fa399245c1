/*
 * Part of the plain stand-in for the game's server: the planter (a building of attr 6 whose crop
 * grows again after each harvest), items given to a friend, and the premium services that collect
 * from or store every building of a map, or raise the profit or the items of collects for a day,
 * for coins or tickets.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PremiumControllers {
	/** Profit up's price (the client's: 10 coins or 50 tickets), the player's profit amp while it lasts, and the time both effects last. */
	static final int PROFIT_COIN = 10, PROFIT_TICKETS = 50, EFFECT_TIME = 86400;
	static final float PROFIT_AMP = 2f;

	private PremiumControllers() { }

	static void register(GameServer server) {
		// A ripe planter crop: its money and exp, and the same crop grows again for proceed_time.
		server.game("HarvestPlanter", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			Map<String, Object> crop = server.master.find("CropTableData", "crop_id", b.get("crop_id"));
			Map<String, Object> param = FarmControllers.param(p, b);
			long harvest = FarmControllers.time(b, "harvest_occur_datetime"), now = GameServer.now();
			if (!"6".equals(p.attr(b)) || crop == null || param == null || harvest <= 0 || harvest > now) throw new GameServer.Fail("ERR_GENERAL");
			long money = FarmControllers.num(crop, "proceed_money"), exp = FarmControllers.num(crop, "proceed_exp");
			p.money += money;
			p.exp += exp;
			b.put("harvest_occur_datetime", now + FarmControllers.num(param, "proceed_time"));
			return FarmControllers.reply(b, exp, money, 0, -1, 0, 0);
		});
		// save_time hours off a growing planter crop, a coin an hour (the client names no payment).
		server.game("QuickPlanter", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			int hours = Integer.parseInt(form.getOrDefault("save_time", "0"));
			long harvest = FarmControllers.time(b, "harvest_occur_datetime");
			if (!"6".equals(p.attr(b)) || harvest <= GameServer.now() || hours <= 0) throw new GameServer.Fail("ERR_GENERAL");
			long coin = (long) FarmControllers.COIN_USE * hours;
			FarmControllers.pay(p, 0, coin, -1, 0);
			b.put("harvest_occur_datetime", Math.max(GameServer.now(), harvest - hours * 3600L));
			return FarmControllers.reply(b, 0, 0, 0, -1, 0, coin);
		});
		// The friends an item can be given to.
		server.game("GetItemPresentList", (form, p) -> server.game.get("GetFriendList").handle(form, p));
		server.game("PresentItem", (form, p) -> present(server, p, form));
		server.game("PresentItemWithMessage", (form, p) -> present(server, p, form));
		// Every due facility of the map collected, or every building stored, for a coin or 5 tickets.
		server.game("LumpSumCollect", (form, p) -> {
			List<Map<String, Object>> due = new ArrayList<>();
			long now = GameServer.now();
			for (Map<String, Object> b : onMap(p, form)) {
				if (FarmControllers.param(p, b) != null && p.attr(b).equals("BUILDING_ATTR_PROC") && FarmControllers.time(b, "collect_occur_datetime") <= now
						&& FarmControllers.time(b, "construct_end_datetime") <= now && FarmControllers.time(b, "upgrade_end_datetime") <= now) due.add(b);
			}
			if (due.isEmpty()) throw new GameServer.Fail("ERR_GENERAL");
			List<Object> consumed = pay(p, form), data = new ArrayList<>(), rewards = new ArrayList<>();
			for (Map<String, Object> b : due) {
				Map<String, Object> one = server.game.get("CollectProfitBuilding").handle(Collections.singletonMap("game_user_building_id",
						String.valueOf(b.get("game_user_building_id"))), p);
				data.addAll((List<?>) one.get("BuildingData"));
				rewards.addAll((List<?>) one.get("BuildingConsumeRewardData"));
			}
			return GameServer.row("PremiumConsumeData", consumed, "BuildingData", data, "BuildingConsumeRewardData", rewards);
		});
		// Profit up: until the end, a facility's collect gives PROFIT_AMP - 1 times its money more
		// (CollectProfitBuilding), as the player's amp tells the client; the facilities as they stand.
		server.game("PremiumIncreaseProfit", (form, p) -> {
			if (p.profitEnd >= GameServer.now()) throw new GameServer.Fail("ERR_GENERAL");
			List<Object> consumed = pay(p, form, PROFIT_COIN, PROFIT_TICKETS), data = new ArrayList<>();
			p.profitEnd = GameServer.now() + EFFECT_TIME;
			for (Map<String, Object> b : p.buildings) {
				if (p.attr(b).equals("BUILDING_ATTR_PROC")) data.add(FarmControllers.buildingData(b));
			}
			return GameServer.row("PremiumConsumeData", consumed, "BuildingData", data);
		});
		// Drop up: until the end, a collect gives two of the facility's item (CollectProfitBuilding).
		server.game("PremiumIncreaseDropItem", (form, p) -> {
			if (p.dropEnd > GameServer.now()) throw new GameServer.Fail("ERR_GENERAL");
			List<Object> consumed = pay(p, form, FarmControllers.COIN_USE, FarmControllers.TICKET_USE);
			p.dropEnd = GameServer.now() + EFFECT_TIME;
			return GameServer.row("PremiumConsumeData", consumed);
		});
		server.game("StoreAll", (form, p) -> {
			List<String> ids = new ArrayList<>();
			for (Map<String, Object> b : onMap(p, form)) ids.add(String.valueOf(b.get("game_user_building_id")));
			if (ids.isEmpty()) throw new GameServer.Fail("ERR_GENERAL");
			List<Object> consumed = pay(p, form);
			Map<String, Object> data = server.game.get("StoreBuilding").handle(Collections.singletonMap("game_user_building_id", String.join(",", ids)), p);
			data.put("PremiumConsumeData", consumed);
			data.put("BuildingData", new ArrayList<>());
			return data;
		});
	}

	/** quantity of the player's item_id to a friend's mailbox, a present report (SocialControllers.add); its message on the friend's board. */
	private static Map<String, Object> present(GameServer server, Player p, Map<String, String> form) throws GameServer.Fail {
		Player o = server.players.get(form.getOrDefault("target_user_id", ""));
		if (o == null || !p.friends.contains(o.id)) throw new GameServer.Fail("PRESENT_NOT_FRIEND");
		int item = Integer.parseInt(form.get("item_id")), quantity = Integer.parseInt(form.get("quantity"));
		if (quantity <= 0 || p.items.getOrDefault(item, 0) < quantity) throw new GameServer.Fail("ERR_GENERAL");
		if (!form.getOrDefault("message", "").isEmpty()) FriendControllers.post(o, p, form.get("message"));
		p.addItem(item, -quantity);
		SocialControllers.add(o, p, "present", String.valueOf(item), String.valueOf(quantity), form.getOrDefault("message", ""));
		return new java.util.LinkedHashMap<>();
	}

	private static List<Map<String, Object>> onMap(Player p, Map<String, String> form) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> b : p.buildings) {
			if (String.valueOf(b.get("game_user_map_id")).equals(form.get("game_user_map_id"))) list.add(b);
		}
		return list;
	}

	/** A coin, or 5 tickets, as payment_type says; the PremiumConsumeData that lists it. */
	private static List<Object> pay(Player p, Map<String, String> form) throws GameServer.Fail {
		return pay(p, form, FarmControllers.COIN_USE, FarmControllers.TICKET_USE);
	}

	/** coinUse coins, or ticketUse tickets, as payment_type says; the PremiumConsumeData that lists it. */
	private static List<Object> pay(Player p, Map<String, String> form, long coinUse, long ticketUse) throws GameServer.Fail {
		String payment = form.getOrDefault("payment_type", "none");
		if (!("coin".equals(payment) || "ticket".equals(payment))) throw new GameServer.Fail("ERR_GENERAL");
		long coin = "coin".equals(payment) ? coinUse : 0;
		FarmControllers.pay(p, 0, coin, FarmControllers.TICKET_ITEM, "ticket".equals(payment) ? ticketUse : 0);
		List<Object> list = new ArrayList<>();
		list.add(GameServer.row("consume_money", 0, "consume_coin", coin));
		return list;
	}
}
