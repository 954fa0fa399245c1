/*
 * Part of the plain stand-in for the game's server: friends, friend requests, favourites, the
 * rankings, the message boards and the gacha, computed from the players held in the stand-in's
 * memory and its master tables.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.ToLongFunction;

class FriendControllers {
	private static final Random RANDOM = new Random();

	static void register(GameServer server) {
		registerGacha(server);
		server.game("GetFriendList", (form, p) -> paged(form, p, users(server, p.friends), "FriendUserData"));
		server.game("GetFavoriteFriendList", (form, p) -> paged(form, p, users(server, p.favorites), "FriendUserData"));
		server.game("AddFavoriteFriendList", (form, p) -> {
			for (String id : csv(form.get("target_user_id"))) {
				if (!p.friends.contains(id)) throw new GameServer.Fail("ERR_GENERAL");
				p.favorites.add(id);
			}
			return GameServer.row("max_row_count", p.favorites.size());
		});
		server.game("DeleteFavoriteFriendList", (form, p) -> {
			p.favorites.removeAll(csv(form.get("target_user_id")));
			return GameServer.row("max_row_count", p.favorites.size());
		});
		server.game("SearchFriendById", (form, p) -> {
			Player found = server.players.get(form.getOrDefault("friend_id", ""));
			List<Object> list = new ArrayList<>();
			if (found != null && found != p && !"private".equals(found.searchScope)) list.add(user(p, found));
			return GameServer.row("FriendUserData", list);
		});
		// "near" keeps players within five levels; a language other than "random" keeps that language.
		server.game("SearchFriendByRandom", (form, p) -> {
			List<Player> found = new ArrayList<>();
			for (Player o : server.players.values()) {
				if (o == p || "private".equals(o.searchScope) || status(p, o).equals("friend")) continue;
				if ("near".equals(form.get("search_level")) && Math.abs(o.level - p.level) > 5) continue;
				String language = form.getOrDefault("search_language", "random");
				if (!language.equals("random") && o.languageId != (language.equals("ja") ? 1 : 2)) continue;
				found.add(o);
			}
			Collections.shuffle(found, RANDOM);
			List<Object> list = new ArrayList<>();
			for (Player o : found.subList(0, Math.min(10, found.size()))) list.add(user(p, o));
			return GameServer.row("FriendUserData", list);
		});
		server.game("SendFriendRequest", (form, p) -> {
			Player o = other(server, p, form);
			switch (status(p, o)) {
			case "friend": throw new GameServer.Fail("ALREADY_FRIEND");
			case "my_request": throw new GameServer.Fail("EXISTS_MY_REQUEST");
			case "dest_request": throw new GameServer.Fail("EXISTS_DEST_REQUEST");
			}
			p.requests.add(o.id);
			SocialControllers.add(o, p, "friend_request");
			SocialControllers.add(p, o, "friend_sharing");
			return reply(p, o);
		});
		server.game("AcceptFriendRequest", (form, p) -> {
			Player o = other(server, p, form);
			if (!o.requests.remove(p.id)) throw new GameServer.Fail("NOT_EXIST_REQUEST");
			SocialControllers.settle(p, o);
			p.friends.add(o.id);
			o.friends.add(p.id);
			SocialControllers.add(o, p, "friend_response");
			return reply(p, o);
		});
		server.game("RejectFriendRequest", (form, p) -> {
			Player o = other(server, p, form);
			if (!o.requests.remove(p.id)) throw new GameServer.Fail("NOT_EXIST_REQUEST");
			SocialControllers.settle(p, o);
			return reply(p, o);
		});
		server.game("CancelFriendRequest", (form, p) -> {
			Player o = other(server, p, form);
			if (!p.requests.remove(o.id)) throw new GameServer.Fail("NOT_EXIST_REQUEST");
			SocialControllers.settle(o, p);
			return reply(p, o);
		});
		server.game("DeleteFriend", (form, p) -> {
			Player o = other(server, p, form);
			if (!p.friends.remove(o.id)) throw new GameServer.Fail("ERR_GENERAL");
			o.friends.remove(p.id);
			p.favorites.remove(o.id);
			o.favorites.remove(p.id);
			return reply(p, o);
		});
		// Another player's town as the visitor sees it: the Init blocks of that player, prefixed "Dest".
		server.game("Visit", (form, p) -> {
			Player o = server.players.get(form.getOrDefault("dest_user_id", ""));
			if (o == null) throw new GameServer.Fail("ERR_GENERAL");
			Map<String, Object> town = new LinkedHashMap<>();
			o.putTown(town, o.currentMapId);
			Map<String, Object> data = GameServer.row("DestAccountData", GameServer.row("sex", o.sex),
					"DestUserProfileData", GameServer.row("game_user_name", o.name, "base_64_graphic", o.graphic),
					"DestUserData", SocialControllers.dest(p, o));
			town.forEach((key, value) -> data.put("Dest" + key, value));
			return data;
		});
		server.game("GetRanking", (form, p) -> ranking(server, form, p));
		// The players by their points in the event asked for (the first open one when none is): a quest
		// event's count, another event's event crops harvested; the open events to choose from, named by
		// their name ids (a quest event's is its quest's).
		server.game("GetEventRanking", (form, p) -> {
			List<Object> events = new ArrayList<>();
			Map<String, Object> event = null;
			for (Map<String, Object> e : EventControllers.open(server, null)) {
				events.add(GameServer.row("event_id", e.get("event_id"), "event_type", e.get("event_type"),
						"event_name", "quest_event".equals(e.get("event_type")) ? EventControllers.questOf(p, e).get("name_id") : e.get("event_name_id")));
				if (event == null || String.valueOf(e.get("event_id")).equals(form.get("event_id"))) event = e;
			}
			Map<String, Object> e = event;
			List<Player> ranked = e == null ? new ArrayList<>() : new ArrayList<>(server.players.values());
			Map<String, Object> data = rank(form, p, ranked,
					o -> "quest_event".equals(e.get("event_type")) ? ((Number) EventControllers.quest(o, e).get("event_achieve_count")).longValue()
							: o.done.getOrDefault("crop:" + e.get("event_id"), 0));
			data.put("RankingEventInfoData", events);
			return data;
		});
		server.game("GetMessageBoardData", (form, p) -> {
			Player owner = board(server, form);
			List<Object> rows = new ArrayList<>();
			int fresh = 0;
			for (int i = owner.board.size() - 1; i >= 0; i--) {
				Map<String, Object> m = owner.board.get(i);
				Player writer = server.players.get((String) m.get("game_user_id"));
				boolean isNew = owner == p && !m.get("game_user_id").equals(p.id) && (long) m.get("message_time") > p.boardRead;
				if (isNew) fresh++;
				rows.add(GameServer.row("message_index", m.get("message_index"), "message_time", m.get("message_time"),
						"message_data", m.get("message_data"), "game_user_id", writer.id, "game_user_name", writer.name,
						"game_user_level", writer.level, "friend_count", writer.friends.size(), "is_new", isNew,
						"sex", writer.sex, "friend_status", status(p, writer), "bbs_scope", writer.bbsScope));
			}
			if (owner == p) p.boardRead = GameServer.now();
			Map<String, Object> data = paged(form, p, rows, "MessageBoardData");
			data.put("new_row_count", fresh);
			return data;
		});
		server.game("AddMessageBoardData", (form, p) -> post(board(server, form), p, form.getOrDefault("message", "")));
		// The board's owner deletes any message; a writer only their own.
		server.game("DeleteMessageBoardData", (form, p) -> {
			Player owner = board(server, form);
			String index = form.getOrDefault("message_index", "");
			if (!owner.board.removeIf(m -> String.valueOf(m.get("message_index")).equals(index)
					&& (owner == p || p.id.equals(m.get("game_user_id"))))) {
				throw new GameServer.Fail("ERR_GENERAL");
			}
			return GameServer.row("max_row_count", owner.board.size());
		});
	}

	/** Chance in percent of each rare rank (1-3) for the login gacha. */
	private static final int[] RATIO = {70, 25, 5};
	/** The jewel gacha's price in coins, as GachaJewelDialog's coin button shows it. */
	private static final int JEWEL_COIN = 5;

	private static void registerGacha(GameServer server) {
		server.game("GetLoginGashaInfo", (form, p) -> {
			List<Object> ratios = new ArrayList<>();
			for (int rank = 1; rank <= RATIO.length; rank++) {
				ratios.add(GameServer.row("bonus_reward_type", "building", "bonus_reward_name", "rank" + rank,
						"bonus_rare_rank", rank, "bonus_rare_ratio", RATIO[rank - 1]));
			}
			return GameServer.row("GashaRewardData", pool(server, null), "GashaBonusRatioData", ratios,
					"GashaBonusOrderData", new ArrayList<>());
		});
		// One free draw a day: the rank by RATIO, then one prize of that rank.
		server.game("PlayLoginGasha", (form, p) -> {
			if (GameServer.now() / 86400 == p.loginGashaDay) throw new GameServer.Fail("ERR_GENERAL");
			p.loginGashaDay = GameServer.now() / 86400;
			List<Map<String, Object>> pool = pool(server, null);
			int roll = RANDOM.nextInt(100), rank = 1;
			while (rank < RATIO.length && roll >= RATIO[rank - 1]) roll -= RATIO[rank++ - 1];
			List<Map<String, Object>> ofRank = new ArrayList<>();
			for (Map<String, Object> r : pool) {
				if ((int) r.get("reward_rare_rank") == rank) ofRank.add(r);
			}
			List<Object> got = new ArrayList<>();
			got.add(give(p, (ofRank.isEmpty() ? pool : ofRank).get(RANDOM.nextInt((ofRank.isEmpty() ? pool : ofRank).size()))));
			return GameServer.row("GashaRewardData", got, "PresentStorageData", p.presents);
		});
		server.game("GetJewelGashaInfo", (form, p) -> jewel(server, p));
		// A box: each prize is in it (4 - rank) times; a draw takes one at random, paid with coins.
		server.game("PlayJewelGasha", (form, p) -> {
			// Paid with coins, or with one jewel ticket (item 9, as the client counts it).
			boolean ticket = "ticket".equals(form.get("payment_type"));
			if (ticket ? p.items.getOrDefault(9, 0) < 1 : !"coin".equals(form.get("payment_type")) || p.coin < JEWEL_COIN) throw new GameServer.Fail("ERR_GENERAL");
			List<Map<String, Object>> box = pool(server, p);
			int left = 0;
			for (Map<String, Object> r : box) left += (int) r.get("reward_rest_count");
			if (left == 0) throw new GameServer.Fail("ERR_GENERAL");
			int pick = RANDOM.nextInt(left);
			Map<String, Object> drawn = null;
			for (Map<String, Object> r : box) {
				pick -= (int) r.get("reward_rest_count");
				if (pick < 0 && drawn == null) drawn = r;
			}
			if (ticket) p.addItem(9, -1);
			else p.coin -= JEWEL_COIN;
			p.jewelDrawn.merge((Integer) drawn.get("reward_index"), 1, Integer::sum);
			List<Object> got = new ArrayList<>();
			got.add(give(p, drawn));
			Map<String, Object> data = jewel(server, p);
			data.put("GashaBonusGetData", got);
			data.put("PresentStorageData", p.presents);
			return data;
		});
		// Refills the box once its rarest prize is gone.
		server.game("InitJewelGashaInfo", (form, p) -> {
			if (!(boolean) jewel(server, p).get("is_resetable")) throw new GameServer.Fail("ERR_GENERAL");
			p.jewelDrawn.clear();
			Map<String, Object> data = jewel(server, p);
			data.put("RewardData", new ArrayList<>());
			data.put("PresentStorageData", p.presents);
			return data;
		});
	}

	/**
	 * The prizes: every building but roads, rank 3 for a gacha building, 2 for a premium-coin one,
	 * else 1; with the player's jewel box, how many of each are left in it.
	 */
	static List<Map<String, Object>> pool(GameServer server, Player box) {
		List<Map<String, Object>> pool = new ArrayList<>();
		for (Map<String, Object> b : server.master.rows("BuildingTableData")) {
			if ("BUILDING_ATTR_ROAD".equals(b.get("attr"))) continue;
			int rank = "CURRENCY_GACHA".equals(b.get("currency")) ? 3 : "CURRENCY_PREMCOIN".equals(b.get("currency")) ? 2 : 1;
			int index = pool.size() + 1;
			Map<String, Object> r = GameServer.row("reward_index", index, "reward_exp", 0, "reward_money", 0, "reward_coin", 0,
					"reward_building_id", b.get("building_id"), "reward_item_id", -1, "reward_item_quantity", 0, "reward_rare_rank", rank);
			if (box != null) r.put("reward_rest_count", 4 - rank - box.jewelDrawn.getOrDefault(index, 0));
			pool.add(r);
		}
		return pool;
	}

	private static Map<String, Object> jewel(GameServer server, Player p) {
		boolean resetable = false;
		List<Map<String, Object>> box = pool(server, p);
		for (Map<String, Object> r : box) {
			if ((int) r.get("reward_rare_rank") == 3 && (int) r.get("reward_rest_count") == 0) resetable = true;
		}
		return GameServer.row("is_resetable", resetable, "GashaRewardData", box, "GashaBonusOrderData", new ArrayList<>());
	}

	/** A won building goes to the present box. */
	static Map<String, Object> give(Player p, Map<String, Object> reward) {
		p.presents.add(GameServer.row("list_order", p.nextPresentOrder++, "building_id", reward.get("reward_building_id"),
				"building_level", 1, "storage_space_id", 0, "quantity", 1));
		return reward;
	}

	/** unrelated, my_request, dest_request or friend, as the viewer sees the other player. */
	static String status(Player viewer, Player other) {
		if (viewer.friends.contains(other.id)) return "friend";
		if (viewer.requests.contains(other.id)) return "my_request";
		if (other.requests.contains(viewer.id)) return "dest_request";
		return "unrelated";
	}

	/** One FriendUserData row: the other player as the viewer sees them. */
	static Map<String, Object> user(Player viewer, Player o) {
		return GameServer.row("game_user_id", o.id, "game_user_name", o.name, "game_user_comment", o.comment,
				"game_user_level", o.level, "total_exp", o.exp, "friendship", 0, "visit_bonus_flag", false, "sex", o.sex,
				"base_64_graphic", o.graphic, "friend_status", status(viewer, o), "platform", o.platform,
				"bbs_scope", o.bbsScope, "friend_count", o.friends.size(), "is_favorite", viewer.favorites.contains(o.id), "is_ng", viewer.ng.contains(o.id));
	}

	private static List<Object> users(GameServer server, Iterable<String> ids) {
		List<Object> list = new ArrayList<>();
		for (String id : ids) list.add(server.players.get(id));
		return list;
	}

	/** offset and row_count (-1 = all) over rows; Player rows are written as the viewer sees them. */
	static Map<String, Object> paged(Map<String, String> form, Player viewer, List<Object> rows, String key) {
		int offset = Math.min(rows.size(), Math.max(0, Integer.parseInt(form.getOrDefault("offset", "0"))));
		int count = Integer.parseInt(form.getOrDefault("row_count", "-1"));
		int end = count < 0 ? rows.size() : Math.min(rows.size(), offset + count);
		List<Object> page = new ArrayList<>();
		for (Object row : rows.subList(offset, end)) page.add(row instanceof Player ? user(viewer, (Player) row) : row);
		return GameServer.row("max_row_count", rows.size(), key, page);
	}

	private static List<String> csv(String value) {
		return value == null || value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
	}

	private static Player other(GameServer server, Player p, Map<String, String> form) throws GameServer.Fail {
		Player o = server.players.get(form.getOrDefault("friend_id", ""));
		if (o == null || o == p) throw new GameServer.Fail("ERR_GENERAL");
		return o;
	}

	/** A message from p on owner's board, as the board's scope allows (a present's message goes there too). */
	static Map<String, Object> post(Player owner, Player p, String message) throws GameServer.Fail {
		if (owner != p && ("private".equals(owner.bbsScope) || owner.ng.contains(p.id))) throw new GameServer.Fail("RESTRICT_ADD_MESSAGE_BOARD");
		if (owner != p && "friend".equals(owner.bbsScope) && !owner.friends.contains(p.id)) throw new GameServer.Fail("MESSAGE_NOT_FRIEND");
		owner.board.add(GameServer.row("message_index", owner.nextMessageIndex++, "message_time", GameServer.now(),
				"message_data", message, "game_user_id", p.id));
		return GameServer.row("max_row_count", owner.board.size());
	}

	private static Player board(GameServer server, Map<String, String> form) throws GameServer.Fail {
		Player owner = server.players.get(form.getOrDefault("board_user_id", ""));
		if (owner == null) throw new GameServer.Fail("ERR_GENERAL");
		return owner;
	}

	private static Map<String, Object> reply(Player p, Player o) {
		List<Object> list = new ArrayList<>();
		list.add(user(p, o));
		return GameServer.row("FriendUserData", list);
	}

	/** exp ranks by total exp, good by likes received; platform android, iOS or all. */
	private static Map<String, Object> ranking(GameServer server, Map<String, String> form, Player p) {
		String category = form.getOrDefault("ranking_category", "exp");
		String platform = form.getOrDefault("ranking_platform", "all");
		List<Player> ranked = new ArrayList<>();
		for (Player o : server.players.values()) {
			// The event category is GetEventRanking's, so it has no rows here.
			if (!category.equals("event") && (platform.equals("all") || platform.equalsIgnoreCase(o.platform))) ranked.add(o);
		}
		return rank(form, p, ranked, o -> category.equals("good") ? o.good : o.exp);
	}

	/** The players by points, most first, equal points at one rank; the player's own rank in MyRankData. */
	private static Map<String, Object> rank(Map<String, String> form, Player p, List<Player> ranked, ToLongFunction<Player> points) {
		ranked.sort(Comparator.comparingLong(points).reversed());
		List<Object> rows = new ArrayList<>();
		List<Object> mine = new ArrayList<>();
		long rank = 0, last = Long.MIN_VALUE;
		for (int i = 0; i < ranked.size(); i++) {
			Player o = ranked.get(i);
			long quantity = points.applyAsLong(o);
			if (quantity != last) rank = i + 1;
			last = quantity;
			rows.add(GameServer.row("rank", rank, "game_user_id", o.id, "game_user_name", o.name, "game_user_level", o.level,
					"quantity", quantity, "friend_count", o.friends.size(), "sex", o.sex, "base_64_graphic", o.graphic,
					"friend_status", status(p, o)));
			if (o == p) mine.add(GameServer.row("rank", rank, "quantity", quantity));
		}
		Map<String, Object> data = paged(form, p, rows, "RankingData");
		data.put("last_update_time", GameServer.now());
		data.put("MyRankData", mine);
		return data;
	}
}
