/*
 * Part of the plain stand-in for the game's server: quests, daily quests, awards, level-up, the
 * daily login bonus, news and the player's settings; progress is counted from what the player
 * has done through the other controllers.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlayerControllers {

	/** The controllers that count as one step of a quest type (or of a building attr, by the building they name). */
	private static final String[][] COUNTED = {
			{"QUEST_TYPE_BUILD", "ConstructBuilding", "ConstructCompositeBuilding", "ConstructFromStorage", "ConstructFromPresent", "TutorialConstruct"},
			{"QUEST_TYPE_HARVEST", "Harvest", "HarvestPlanter", "HarvestEventCrop", "QuickHarvest", "TutorialQuickHarvest"},
			{"QUEST_TYPE_COLLECT", "CollectProfitBuilding", "QuickCollect", "LumpSumCollect", "TutorialCollect", "TutorialQuickCollect"},
			{"QUEST_TYPE_SOCIAL", "Visit", "Assist", "SendGood"},
			{"QUEST_TYPE_REVIEW", "AchieveReviewQuest"}};

	private PlayerControllers() {
	}

	/** After each answered controller: counts it under its quest type, a build once for each building it placed (building_id, comma-separated), each under the building's attr too. */
	static void acted(Player p, String controller, Map<String, String> form) {
		for (String[] type : COUNTED) {
			for (int i = 1; i < type.length; i++) {
				if (!type[i].equals(controller)) continue;
				String[] ids = type[0].equals("QUEST_TYPE_BUILD") && form.containsKey("building_id") ? form.get("building_id").split(",") : new String[0];
				p.done.merge(type[0], Math.max(1, ids.length), Integer::sum);
				for (String id : ids) p.done.merge(p.attr(GameServer.row("building_id", id)), 1, Integer::sum);
			}
		}
	}

	static String today() {
		return Long.toString(GameServer.now() / 86400);
	}

	/** The tutorial quest counts building, as the tutorial builds first. */
	private static int count(Player p, Object type) {
		return p.done.getOrDefault("QUEST_TYPE_TUTORIAL".equals(type) ? "QUEST_TYPE_BUILD" : type, 0);
	}

	/** Quests open to the player now: level reached, the quest before rewarded, this one not yet (a quest event's row names itself before it, so it opens only as its event). */
	static List<Map<String, Object>> quests(Player p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> q : p.server.master.rows("QuestTableData")) {
			String key = "q" + q.get("quest_id");
			if (p.level < Integer.parseInt((String) q.get("trg_level")) || p.rewarded.contains(key)
					|| !"-1".equals(q.get("trg_quest_id")) && !p.rewarded.contains("q" + q.get("trg_quest_id"))) continue;
			p.questStart.putIfAbsent(key, count(p, q.get("quest_type")));
			list.add(progress(p, key, q, q.get("quest_type"), "not_recieve"));
		}
		return list;
	}

	/** Today's daily quests for the player's level, not yet rewarded today. */
	static List<Map<String, Object>> dailies(Player p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> q : p.server.master.rows("DailyQuestTableData")) {
			String key = "d" + q.get("quest_id") + "@" + today();
			if (p.level < Integer.parseInt((String) q.get("begin_level")) || p.level > Integer.parseInt((String) q.get("end_level"))
					|| p.rewarded.contains(key)) continue;
			Map<String, Object> row = progress(p, key, q, q.get("quest_type"), "not_recieve");
			long day = GameServer.now() / 86400 * 86400;
			row.put("quest_start_time", day);
			row.put("quest_end_time", day + 86400);
			row.put("is_daily", true);
			list.add(row);
		}
		return list;
	}

	/** A started quest is halfway until its count reaches clear_count, then finish. */
	private static Map<String, Object> progress(Player p, String key, Map<String, Object> q, Object type, String notStarted) {
		Integer start = p.questStart.get(key);
		long achieved = start == null ? 0 : Math.min(count(p, type) - start, Long.parseLong((String) q.get("clear_count")));
		String status = start == null ? notStarted
				: achieved >= Long.parseLong((String) q.get("clear_count")) ? "finish" : key.startsWith("d") ? "halfway" : notStarted;
		return GameServer.row("quest_id", q.get("quest_id"), "quest_achieve_count", achieved, "quest_status", status,
				"is_new", !p.seen.contains(key));
	}

	/** Awards by id: the count of their kind of step, and the trophy classes that count has reached. */
	static List<Map<String, Object>> awards(Player p) {
		Map<Object, Map<String, Object>> byId = new LinkedHashMap<>();
		for (Map<String, Object> a : p.server.master.rows("AwardTableData")) {
			int n = p.done.getOrDefault(a.get("achieve_type"), 0);
			Map<String, Object> row = byId.computeIfAbsent(a.get("award_id"),
					id -> GameServer.row("award_id", id, "award_achieve_count", n, "trophy_achieve_count", 0));
			if (n >= Long.parseLong((String) a.get("clear_count"))) row.merge("trophy_achieve_count", 1, (x, y) -> (int) x + (int) y);
		}
		return new ArrayList<>(byId.values());
	}

	private static String trophy(Map<String, Object> award) {
		return ((String) award.get("award_rank")).replace("AWARD_RANK_", "").toLowerCase();
	}

	/** FlagData's quest and award lists: cleared and not yet rewarded. */
	static void putFlags(Player p, Map<String, Object> flags) {
		List<Object> quests = new ArrayList<>(), awards = new ArrayList<>();
		for (Map<String, Object> q : quests(p)) {
			if ("finish".equals(q.get("quest_status"))) quests.add(GameServer.row("quest_id", q.get("quest_id"), "is_daily", false));
		}
		for (Map<String, Object> q : dailies(p)) {
			if ("finish".equals(q.get("quest_status"))) quests.add(GameServer.row("quest_id", q.get("quest_id"), "is_daily", true));
		}
		for (Map<String, Object> a : p.server.master.rows("AwardTableData")) {
			if (p.done.getOrDefault(a.get("achieve_type"), 0) >= Long.parseLong((String) a.get("clear_count"))
					&& !p.rewarded.contains("a" + a.get("award_id") + trophy(a))) {
				awards.add(GameServer.row("award_id", a.get("award_id"), "trophy_class", trophy(a)));
			}
		}
		flags.put("quest", quests);
		flags.put("award", awards);
		flags.put("exists_daily_quest", !today().equals(p.dailyShown) && !dailies(p).isEmpty());
		flags.put("is_occur_monthly_login_bonus", !today().equals(p.bonusDay));
		flags.put("exists_news", news(p).stream().anyMatch(n -> Boolean.TRUE.equals(n.get("is_new"))));
	}

	/** The news: each building the tables mark new, named and told of in the player's language. */
	static List<Map<String, Object>> news(Player p) {
		List<Map<String, Object>> list = new ArrayList<>();
		String language = p.languageId == 1 ? "ja" : "en";
		for (Map<String, Object> b : p.server.master.rows("BuildingTableData")) {
			if (!"true".equals(b.get("is_new"))) continue;
			String title = "", body = "%s";
			for (Map<String, Object> text : p.server.master.rows("StringResource")) {
				if (!language.equals(text.get("language_id"))) continue;
				if (text.get("resource_id").equals(b.get("name_id"))) title = (String) text.get("string");
				if (text.get("resource_id").equals("news_new_building")) body = (String) text.get("string");
			}
			list.add(GameServer.row("news_id", b.get("building_id"), "title", title, "body", String.format(body, title), "is_new", !p.seen.contains("n" + b.get("building_id")),
					"url", "", "icon_class", "building", "base_64_graphic", "-1"));
		}
		return list;
	}

	/** Quests listed but not yet shown to the player; the tutorial shows its own (Init's TutorialQuestData). */
	static int unseen(Player p) {
		int n = 0;
		for (Map<String, Object> q : quests(p)) {
			Map<String, Object> row = p.server.master.find("QuestTableData", "quest_id", q.get("quest_id"));
			if (Boolean.TRUE.equals(q.get("is_new")) && !"QUEST_TYPE_TUTORIAL".equals(row.get("quest_type"))) n++;
		}
		return n;
	}

	/** Money, coin and exp at once; a building goes to the present box, an item to the items. */
	static Map<String, Object> reward(Player p, Map<String, Object> data, String block, Object idName, Object id,
			Map<String, Object> row, String building, String item) {
		long money = Long.parseLong((String) row.get("bonus_money")), coin = Long.parseLong((String) row.get("bonus_coin"));
		long exp = Long.parseLong((String) row.get("bonus_exp"));
		Object buildingId = row.get(building), itemId = item == null ? "-1" : row.get(item);
		Object itemCount = item == null ? 0 : row.get("bonus_item_count");
		p.money += money;
		p.coin += coin;
		p.exp += exp;
		if (!"-1".equals(buildingId)) {
			p.presents.add(GameServer.row("list_order", p.nextPresentOrder++, "building_id", buildingId, "building_level", 1,
					"storage_space_id", 0, "quantity", 1));
		}
		if (!"-1".equals(itemId)) p.addItem(Integer.parseInt((String) itemId), Integer.parseInt(String.valueOf(itemCount)));
		data.put(block, GameServer.row(idName, id, "reward_exp", exp, "reward_money", money, "reward_coin", coin,
				"reward_building_id", buildingId, "reward_building_quantity", "-1".equals(buildingId) ? 0 : 1,
				"reward_item_id", itemId, "reward_item_quantity", itemCount));
		data.put("PresentStorageData", p.presents);
		return data;
	}

	static Player account(GameServer server, String email, String password) throws GameServer.Fail {
		for (Player p : server.players.values()) {
			if (!p.email.isEmpty() && p.email.equals(email)) {
				if (!p.password.equals(password)) throw new GameServer.Fail("INVALID_PASSWORD");
				return p;
			}
		}
		throw new GameServer.Fail("INVALID_EMAIL");
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> row : list) {
			if (String.valueOf(row.get("quest_id")).equals(id)) return row;
		}
		return null;
	}

	static void register(GameServer server) {
		server.game("GetQuestList", (form, p) -> {
			List<Map<String, Object>> list = quests(p);
			for (Map<String, Object> q : list) p.seen.add("q" + q.get("quest_id"));
			return GameServer.row("QuestData", list);
		});
		server.game("GetDailyQuestList", (form, p) -> {
			p.dailyShown = today();
			List<Map<String, Object>> list = dailies(p);
			for (Map<String, Object> q : list) p.seen.add("d" + q.get("quest_id") + "@" + today());
			return GameServer.row("QuestData", list);
		});
		// Taking on a daily quest: its count starts now.
		server.game("ReceiveDailyQuest", (form, p) -> {
			Map<String, Object> q = find(dailies(p), form.get("quest_id"));
			if (q == null || !"not_recieve".equals(q.get("quest_status"))) throw new GameServer.Fail("ERR_GENERAL");
			Map<String, Object> row = p.server.master.find("DailyQuestTableData", "quest_id", form.get("quest_id"));
			p.questStart.put("d" + form.get("quest_id") + "@" + today(), count(p, row.get("quest_type")));
			return GameServer.row("QuestData", dailies(p));
		});
		server.game("ReceiveQuestReward", (form, p) -> {
			boolean daily = Boolean.parseBoolean(form.get("is_daily"));
			Map<String, Object> q = find(daily ? dailies(p) : quests(p), form.get("quest_id"));
			if (q == null || !"finish".equals(q.get("quest_status"))) throw new GameServer.Fail("ERR_GENERAL");
			p.rewarded.add(daily ? "d" + form.get("quest_id") + "@" + today() : "q" + form.get("quest_id"));
			Map<String, Object> row = p.server.master.find(daily ? "DailyQuestTableData" : "QuestTableData", "quest_id", form.get("quest_id"));
			return reward(p, new LinkedHashMap<>(), "QuestRewardData", "quest_id", q.get("quest_id"), row, "bonus_building_id", "bonus_item_id");
		});
		// The player has reviewed the game: counted by acted as a QUEST_TYPE_REVIEW step.
		server.game("AchieveReviewQuest", (form, p) -> new LinkedHashMap<>());
		server.game("GetAwardList", (form, p) -> GameServer.row("AwardData", awards(p)));
		server.game("ReceiveAwardReward", (form, p) -> {
			for (Map<String, Object> a : p.server.master.rows("AwardTableData")) {
				if (!String.valueOf(a.get("award_id")).equals(form.get("award_id")) || !trophy(a).equals(form.get("trophy_class"))) continue;
				String key = "a" + a.get("award_id") + trophy(a);
				if (p.rewarded.contains(key) || p.done.getOrDefault(a.get("achieve_type"), 0) < Long.parseLong((String) a.get("clear_count"))) break;
				p.rewarded.add(key);
				Map<String, Object> data = reward(p, new LinkedHashMap<>(), "AwardRewardData", "award_id", a.get("award_id"), a, "bonus_building", null);
				((Map<String, Object>) data.get("AwardRewardData")).put("trophy_class", trophy(a));
				return data;
			}
			throw new GameServer.Fail("ERR_GENERAL");
		});
		for (String controller : new String[] {"GetNewsList", "GetPopUpNewsList"}) {
			server.game(controller, (form, p) -> {
				List<Map<String, Object>> list = news(p);
				for (Map<String, Object> n : list) p.seen.add("n" + n.get("news_id"));
				return GameServer.row("NewsData", list);
			});
		}
		// Once a day: the month's calendar, and today's row of it given to the player.
		server.game("ReceiveMonthlyLoginBonus", (form, p) -> {
			if (today().equals(p.bonusDay)) throw new GameServer.Fail("ERR_GENERAL");
			p.bonusDay = today();
			java.time.LocalDate date = java.time.LocalDate.ofEpochDay(GameServer.now() / 86400);
			List<Object> prizes = new ArrayList<>();
			for (Map<String, Object> row : server.master.rows("LoginBonusTableData")) {
				if (!String.valueOf(date.getDayOfMonth()).equals(row.get("reward_day"))) continue;
				prizes.add(row);
				p.exp += Long.parseLong((String) row.get("reward_exp"));
				p.money += Long.parseLong((String) row.get("reward_money"));
				p.coin += Long.parseLong((String) row.get("reward_coin"));
			}
			return GameServer.row("receive_month", date.getMonthValue(), "receive_day", date.getDayOfMonth(),
					"LoginBonusData", server.master.rows("LoginBonusTableData"), "RewardData", prizes, "PresentStorageData", p.presents);
		});
		// Settings: the account ones name the player by e-mail and password, the others by the session.
		server.open("PasswordChange", (form, none) -> {
			account(server, form.get("email_addr"), form.get("curr_password")).password = form.getOrDefault("new_password", "");
			return new LinkedHashMap<>();
		});
		server.open("EmailChange", (form, none) -> {
			Player p = account(server, form.get("curr_email_addr"), form.get("password"));
			for (Player other : server.players.values()) {
				if (other.email.equals(form.get("new_email_addr"))) throw new GameServer.Fail("REGISTERED_EMAIL");
			}
			p.email = form.getOrDefault("new_email_addr", "");
			return new LinkedHashMap<>();
		});
		server.open("CountryChange", (form, none) -> {
			account(server, form.get("email_addr"), form.get("password")).countryId = Integer.parseInt(form.get("country_id"));
			return new LinkedHashMap<>();
		});
		server.game("SexChange", (form, p) -> {
			p.sex = form.get("sex");
			return new LinkedHashMap<>();
		});
		// The language by the code that the settings send (OptionDialog.languageCodes): ja, or en.
		server.game("LanguageChange", (form, p) -> {
			p.languageId = "ja".equals(form.get("language")) ? 1 : 2;
			return new LinkedHashMap<>();
		});
		server.game("OptionChange", (form, p) -> {
			p.charaEnable = Boolean.parseBoolean(form.get("chara_enable"));
			p.soundEnable = Boolean.parseBoolean(form.get("sound_enable"));
			p.harvestEnable = Boolean.parseBoolean(form.get("harvest_enable"));
			return new LinkedHashMap<>();
		});
		server.game("SetMessageBoardScope", (form, p) -> {
			p.bbsScope = form.get("bbs_scope");
			return new LinkedHashMap<>();
		});
		server.game("SetRandomSearchScope", (form, p) -> {
			p.searchScope = form.get("scope");
			return new LinkedHashMap<>();
		});
		server.game("ChangeDefaultMap", (form, p) -> {
			for (Map<String, Object> map : p.maps) {
				if (String.valueOf(map.get("game_user_map_id")).equals(form.get("game_user_map_id"))) {
					p.defaultMapId = Integer.parseInt(form.get("game_user_map_id"));
					return new LinkedHashMap<>();
				}
			}
			throw new GameServer.Fail("ERR_GENERAL");
		});
		// Up one level when the exp of the next one is reached; the level table holds no reward.
		server.game("GameUserLevelUp", (form, p) -> {
			Map<String, Object> next = server.master.find("LevelTableData", "level", p.level + 1);
			if (next == null || p.exp < Long.parseLong((String) next.get("exp"))) throw new GameServer.Fail("ERR_GENERAL");
			p.level++;
			return GameServer.row("LevelUpRewardData", GameServer.row("game_user_level", p.level, "reward_exp", 0, "reward_money", 0,
					"reward_coin", 0, "reward_item_id", -1, "reward_item_quantity", 0, "reward_building_id", -1, "reward_building_quantity", 0));
		});
	}
}
