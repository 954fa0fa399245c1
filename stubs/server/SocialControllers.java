/*
 * Part of the plain stand-in for the game's server: the friend mailbox (reports), the block list
 * and what a visitor does in a friend's town (likes, visit bonus, assist), computed from the
 * players held in the stand-in's memory and its master tables.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocialControllers {
	/** Likes a player may give a day; one a day to each town. */
	static final int GOOD_PER_DAY = 5;
	/** Assists a visitor may give each friend's town a day. */
	static final int ASSIST_PER_DAY = 5;
	/** The visit bonus, once a day a friend's town: money. */
	static final int VISIT_BONUS_MONEY = 100;
	/** A report stays in the mailbox a week. */
	static final long REPORT_LIFE = 7 * 86400;

	static void register(GameServer server) {
		server.game("GetFriendReport", (form, p) -> {
			p.reports.removeIf(r -> (long) r.get("report_limit_time") < GameServer.now());
			List<Object> rows = new ArrayList<>();
			int fresh = fresh(p);
			for (int i = p.reports.size() - 1; i >= 0; i--) {
				Map<String, Object> r = p.reports.get(i);
				Player from = server.players.get((String) r.get("game_user_id"));
				Map<String, Object> row = GameServer.row("game_user_name", from.name, "platform", from.platform, "is_ng", p.ng.contains(from.id));
				row.putAll(r);
				rows.add(row);
				r.put("is_new", false);
			}
			Map<String, Object> data = FriendControllers.paged(form, p, rows, "FriendReportData");
			data.put("new_row_count", fresh);
			return data;
		});
		server.game("DeleteFriendReport", (form, p) -> {
			List<String> ids = Arrays.asList(form.getOrDefault("report_id", "").split(","));
			p.reports.removeIf(r -> ids.contains(String.valueOf(r.get("report_id"))));
			return GameServer.row("max_row_count", p.reports.size());
		});
		// A present in the mailbox goes to the player's items once.
		server.game("ReceiveFriendReportPresent", (form, p) -> {
			Map<String, Object> r = report(p, form);
			if (!r.get("report_type").toString().startsWith("present") || (boolean) r.get("is_received")) throw new GameServer.Fail("ERR_GENERAL");
			r.put("is_received", true);
			return receive(p, r);
		});
		// An item of the sender's goes to the friend's mailbox as a present, its message on the friend's board; the report answered is marked.
		server.game("SendFriendReportPresent", (form, p) -> {
			Map<String, Object> answered = report(p, form);
			Player o = server.players.get(form.getOrDefault("target_user_id", ""));
			int item = Integer.parseInt(form.getOrDefault("item_id", "0")), quantity = Integer.parseInt(form.getOrDefault("quantity", "1"));
			if (o == null || !p.friends.contains(o.id) || quantity < 1 || p.items.getOrDefault(item, 0) < quantity) throw new GameServer.Fail("ERR_GENERAL");
			if (!form.getOrDefault("message", "").isEmpty()) FriendControllers.post(o, p, form.get("message"));
			p.addItem(item, -quantity);
			answered.put("present_send_flag", false);
			add(o, p, "present", String.valueOf(item), String.valueOf(quantity), form.getOrDefault("message", ""));
			return GameServer.row();
		});
		// The answer to a report is a message on the sender's board.
		server.game("SendFriendReportMessage", (form, p) -> {
			report(p, form);
			Player owner = server.players.get(form.getOrDefault("board_user_id", ""));
			if (owner == null || owner.ng.contains(p.id)) throw new GameServer.Fail("RESTRICT_ADD_MESSAGE_BOARD");
			owner.board.add(GameServer.row("message_index", owner.nextMessageIndex++, "message_time", GameServer.now(),
					"message_data", form.getOrDefault("message", ""), "game_user_id", p.id));
			return GameServer.row("max_row_count", owner.board.size());
		});
		// An invite report's bonus (invite_bonus, _lv10, _ios), once, from InviteBonusTableData.
		server.game("ReceiveFriendInviteBonus", (form, p) -> {
			String type = form.getOrDefault("bonus_type", "");
			Map<String, Object> row = server.master.find("InviteBonusTableData", "bonus_type", type);
			for (Map<String, Object> r : p.reports) {
				if (r.get("report_type").equals(type) && r.get("game_user_id").equals(form.get("friend_id")) && !(boolean) r.get("is_received") && row != null) {
					r.put("is_received", true);
					return PlayerControllers.reward(p, new LinkedHashMap<>(), "InviteRewardData", "bonus_type", type, row,
							"bonus_building_id", "bonus_item_id");
				}
			}
			throw new GameServer.Fail("ERR_GENERAL");
		});
		server.game("GetNgUserList", (form, p) -> {
			List<Object> rows = new ArrayList<>();
			for (String id : p.ng) rows.add(server.players.get(id));
			return FriendControllers.paged(form, p, rows, "FriendUserData");
		});
		server.game("AddNgUserList", (form, p) -> {
			Player o = server.players.get(form.getOrDefault("target_user_id", ""));
			if (o == null || o == p) throw new GameServer.Fail("ERR_GENERAL");
			p.ng.add(o.id);
			return GameServer.row("max_row_count", p.ng.size());
		});
		server.game("DeleteNgUserList", (form, p) -> {
			if (!p.ng.remove(form.getOrDefault("target_user_id", ""))) throw new GameServer.Fail("ERR_GENERAL");
			return GameServer.row("max_row_count", p.ng.size());
		});
		// One like a day to each town, GOOD_PER_DAY a day in all.
		server.game("SendGood", (form, p) -> {
			Player o = server.players.get(form.getOrDefault("dest_user_id", ""));
			if (o == null || o == p) throw new GameServer.Fail("ERR_GENERAL");
			if (!goodEnable(p, o) || goodRest(p) < 1) throw new GameServer.Fail("ERROR_LIMIT_SEND_GOOD");
			p.goodDay.put(o.id, today());
			o.good++;
			return GameServer.row("DestUserData", dest(p, o));
		});
		server.game("ReceiveVisitBonus", (form, p) -> {
			Player o = server.players.get(form.getOrDefault("friend_id", ""));
			if (o == null || !visitBonus(p, o)) throw new GameServer.Fail("ERR_GENERAL");
			p.visitBonusDay.put(o.id, today());
			p.money += VISIT_BONUS_MONEY;
			return GameServer.row("DestUserData", dest(p, o), "VisitRewardData",
					GameServer.row("reward_exp", 0, "reward_money", VISIT_BONUS_MONEY, "reward_coin", 0));
		});
		// The visitor cleans a friend's dirty building, as CleaningBuilding does, and takes the
		// AssistTableData reward of their level for the building's type; ASSIST_PER_DAY a town a day.
		server.game("Assist", (form, p) -> {
			Player o = server.players.get(form.getOrDefault("friend_id", ""));
			if (o == null || !p.friends.contains(o.id) || assistRest(p, o) < 1) throw new GameServer.Fail("ERR_GENERAL");
			Map<String, Object> b = FarmControllers.building(o, form);
			long dirt = FarmControllers.time(b, "cleaning_occur_datetime");
			if (dirt <= 0 || dirt > GameServer.now()) throw new GameServer.Fail("ERR_GENERAL");
			float amp = Float.parseFloat(String.valueOf(b.getOrDefault("increase_profit_amp", "1.0")));
			b.put("increase_profit_amp", Float.toString(Math.min(2f, Math.round((amp + 0.1f) * 10) / 10f)));
			b.put("cleaning_occur_datetime", -1);
			Map<String, Object> table = server.master.find("AssistTableData", "level", String.valueOf(p.level));
			Map<String, Object> type = server.master.find("BuildingTableData", "building_id", String.valueOf(b.get("building_id")));
			String kind = String.valueOf(type.get("type")).replace("BUILDING_TYPE_", "").toLowerCase();
			long exp = table == null || !table.containsKey("exp_" + kind) ? 0 : FarmControllers.num(table, "exp_" + kind);
			long money = table == null || !table.containsKey("money_" + kind) ? 0 : FarmControllers.num(table, "money_" + kind);
			p.exp += exp;
			p.money += money;
			p.assists.merge(o.id + "/" + today(), 1, Integer::sum);
			add(o, p, "assist_log");
			List<Object> data = new ArrayList<>(), rewards = new ArrayList<>();
			data.add(FarmControllers.buildingData(b));
			rewards.add(GameServer.row("game_user_building_id", b.get("game_user_building_id"), "reward_exp", exp, "reward_money", money,
					"reward_coin", 0, "reward_item_id", -1));
			return GameServer.row("BuildingData", data, "AssistRewardData", rewards, "DestUserData", dest(p, o));
		});
	}

	static long today() {
		return GameServer.now() / 86400;
	}

	/** Reports the owner has not listed yet. */
	static int fresh(Player p) {
		int n = 0;
		for (Map<String, Object> r : p.reports) {
			if ((boolean) r.get("is_new")) n++;
		}
		return n;
	}

	static int goodRest(Player p) {
		int used = 0;
		for (long day : p.goodDay.values()) {
			if (day == today()) used++;
		}
		return Math.max(0, GOOD_PER_DAY - used);
	}

	static int assistRest(Player p, Player o) {
		return ASSIST_PER_DAY - p.assists.getOrDefault(o.id + "/" + today(), 0);
	}

	static boolean goodEnable(Player p, Player o) {
		return p.goodDay.getOrDefault(o.id, -1L) != today();
	}

	static boolean visitBonus(Player p, Player o) {
		return p.friends.contains(o.id) && p.visitBonusDay.getOrDefault(o.id, -1L) != today();
	}

	/** A report in to's mailbox about from: report_type as the client's parser names it, args by type. */
	static void add(Player to, Player from, String type, String... args) {
		Map<String, Object> r = GameServer.row("report_id", to.nextReportId++, "game_user_id", from.id, "report_type", type,
				"report_send_time", GameServer.now(), "report_limit_time", GameServer.now() + REPORT_LIFE, "is_new", true,
				"is_received", false, "present_send_flag", type.startsWith("present"));
		for (int i = 0; i < args.length; i++) r.put("arg" + (i + 1), args[i]);
		to.reports.add(r);
	}

	/** A friend request answered or withdrawn leaves the mailboxes of the player it was sent to and of its sender. */
	static void settle(Player to, Player from) {
		to.reports.removeIf(r -> r.get("report_type").equals("friend_request") && r.get("game_user_id").equals(from.id));
		from.reports.removeIf(r -> r.get("report_type").equals("friend_sharing") && r.get("game_user_id").equals(to.id));
	}

	private static Map<String, Object> report(Player p, Map<String, String> form) throws GameServer.Fail {
		for (Map<String, Object> r : p.reports) {
			if (String.valueOf(r.get("report_id")).equals(form.get("report_id"))) return r;
		}
		throw new GameServer.Fail("ERR_GENERAL");
	}

	/** The visited player as DestUserData, with what the visitor may do there today. */
	static Map<String, Object> dest(Player p, Player o) {
		return GameServer.row("game_user_id", o.id, "game_user_name", o.name, "game_user_comment", o.comment,
				"game_user_level", o.level, "total_exp", o.exp, "happiness", o.happiness, "default_map_id", o.defaultMapId,
				"friend_status", FriendControllers.status(p, o), "platform", o.platform, "bbs_scope", o.bbsScope, "friend_count", o.friends.size(),
				"visit_bonus_flag", visitBonus(p, o), "assist_remain_count", assistRest(p, o), "good_enable", goodEnable(p, o),
				"good_count", o.good, "good_is_period", true, "good_end_time", 0, "good_next_time", (today() + 1) * 86400);
	}

	/** A present report's item (arg1) and quantity (arg2) go to the player's items; the reply lists it and the presents, with the names of its texts. */
	static Map<String, Object> receive(Player p, Map<String, Object> r) {
		int item = Integer.parseInt((String) r.get("arg1")), quantity = Integer.parseInt((String) r.get("arg2"));
		p.addItem(item, quantity);
		List<Object> rewards = new ArrayList<>();
		rewards.add(GameServer.row("reward_exp", 0, "reward_money", 0, "reward_coin", 0, "reward_building_id", -1,
				"reward_building_quantity", 0, "reward_item_id", item, "reward_item_quantity", quantity));
		return GameServer.row("reward_title", "text_windowname_19", "reward_message", "text_window_288", "RewardData", rewards,
				"PresentStorageData", p.presents);
	}
}
