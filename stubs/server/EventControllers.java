/*
 * Part of the plain stand-in for the game's server: the events (quest events and crop events) as
 * set up in the server's event list, each player's progress in them, event crops on event farms,
 * the ranking bonus and reward of an ended crop event (its crop_event_result and reward_event),
 * and the town's happiness from its buildings.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventControllers {

	private EventControllers() { }

	/** Events open now: begin and end time, each 0 or less for an open side. */
	static List<Map<String, Object>> open(GameServer server, String type) {
		List<Map<String, Object>> list = new ArrayList<>();
		long now = GameServer.now();
		for (Map<String, Object> e : server.events) {
			long begin = FarmControllers.num(e, "event_begin_time"), end = FarmControllers.num(e, "event_end_time");
			if ((type == null || type.equals(e.get("event_type"))) && (begin <= 0 || begin <= now) && (end <= 0 || now <= end)) list.add(e);
		}
		return list;
	}

	/** Init's EventInfoData; a quest event counts the player's steps of its quest type from here on. */
	static List<Object> infos(Player p) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> e : open(p.server, null)) {
			Map<String, Object> info = GameServer.row("event_id", e.get("event_id"), "event_type", e.get("event_type"),
					"event_begin_time", e.get("event_begin_time"), "event_end_time", e.get("event_end_time"));
			if ("quest_event".equals(e.get("event_type"))) p.questStart.putIfAbsent("e" + e.get("event_id"), p.done.getOrDefault(questOf(p, e).get("quest_type"), 0));
			if ("crop_event".equals(e.get("event_type"))) {
				Map<String, Object> resources = pick(e, "event_name_id", "event_button_id", "reward_building_thumb_open_id",
						"reward_building_thumb_close_id", "ranking_help_text_id");
				List<Object> images = new ArrayList<>(), texts = new ArrayList<>(), steps = new ArrayList<>(), composites = new ArrayList<>(),
						products = new ArrayList<>();
				for (Map<String, Object> page : rows(p.server, e, "CropEventHelpTableData")) {
					images.add(GameServer.row("resource_id", page.get("image_id")));
					texts.add(GameServer.row("resource_id", page.get("text_id")));
				}
				resources.put("help_image_id_list", images);
				resources.put("help_text_id_list", texts);
				for (Map<String, Object> step : rows(p.server, e, "CropEventStepTableData")) {
					steps.add(pick(step, "step_id", "thumb_open", "thumb_close", "thumb_reward", "is_animation"));
					composites.add(pick(step, "step_id", "item_id", "item_quantity"));
				}
				for (Map<String, Object> product : rows(p.server, e, "CropEventShopTableData")) {
					products.add(pick(product, "product_id", "name_id", "thumb_id", "buy_money", "buy_coin"));
				}
				info.put("CropEventInfoData", GameServer.row(
						"CropEventParamData", pick(e, "base_building_id", "reward_building_id", "yellow_crop_id", "blue_crop_id"),
						"CropEventResourceData", resources, "CropEventStepUpData", steps, "CropEventCompositeData", composites,
						"CropEventShopData", GameServer.row("shop_begin_time", e.get("event_begin_time"), "shop_end_time", e.get("event_end_time"),
								"shop_product_list", products)));
			}
			if ("crop_event_result".equals(e.get("event_type"))) {
				info.put("CropEventResultInfoData", GameServer.row("CropEventResultParamData", pick(e, "target_event_id"),
						"CropEventResultResourceData", pick(e, "event_name_id", "event_button_id", "ranking_help_text_id")));
			}
			list.add(info);
		}
		return list;
	}

	/** A crop event's rows of one of the server's own tables (help pages, steps, shop), in table order. */
	private static List<Map<String, Object>> rows(GameServer server, Map<String, Object> e, String table) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : server.master.rows(table)) {
			if (row.get("event_id").equals(e.get("event_id"))) list.add(row);
		}
		return list;
	}

	private static Map<String, Object> pick(Map<String, Object> e, String... keys) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String key : keys) row.put(key, e.get(key));
		return row;
	}

	/** A quest event's quest: the quest table's row of its event id, which the client reads too. */
	static Map<String, Object> questOf(Player p, Map<String, Object> e) {
		return p.server.master.find("QuestTableData", "quest_id", e.get("event_id"));
	}

	/** A quest event: its count since the player first saw it, clear at clear_count, finish once rewarded. */
	static Map<String, Object> quest(Player p, Map<String, Object> e) {
		String key = "e" + e.get("event_id");
		Integer start = p.questStart.get(key);
		long clear = FarmControllers.num(questOf(p, e), "clear_count");
		long achieved = start == null ? 0 : Math.min(clear, p.done.getOrDefault(questOf(p, e).get("quest_type"), 0) - start);
		String state = p.rewarded.contains(key) ? "finish" : achieved >= clear ? "clear" : start == null ? "not_start" : "progress";
		return GameServer.row("event_id", e.get("event_id"), "event_status", state, "event_achieve_count", achieved);
	}

	/** Every reply's EventUserData: the player's state in each open event. */
	static List<Object> users(Player p) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> e : open(p.server, null)) {
			boolean quest = "quest_event".equals(e.get("event_type"));
			Map<String, Object> row = GameServer.row("event_id", e.get("event_id"), "event_type", e.get("event_type"),
					"event_state", quest ? quest(p, e).get("event_status") : "progress");
			if ("crop_event".equals(e.get("event_type"))) {
				row.put("CropEventUserData", GameServer.row("reward_building_step", step(p, e), "reward_building_flag", p.done.getOrDefault("complete:" + e.get("event_id"), 0),
						"present_count", p.done.getOrDefault("present:" + e.get("event_id"), 0), "event_crop_growable_flag", true,
						"new_event_report_count", reports(p, e).stream().filter(r -> Boolean.TRUE.equals(r.get("is_new"))).count()));
			}
			list.add(row);
		}
		return list;
	}

	/** The steps a player's base building of the crop event has taken. */
	private static int step(Player p, Map<String, Object> e) {
		return p.done.getOrDefault("step:" + e.get("event_id"), 0);
	}

	/** The player's base building of the crop event on the map (building id from base_building_id up to reward_building_id), or null. */
	private static Map<String, Object> base(Player p, Map<String, Object> e, Object mapId) {
		for (Map<String, Object> b : p.buildings) {
			long id = FarmControllers.num(b, "building_id");
			if (String.valueOf(b.get("game_user_map_id")).equals(String.valueOf(mapId)) && id >= FarmControllers.num(e, "base_building_id")
					&& id < FarmControllers.num(e, "reward_building_id")) return b;
		}
		return null;
	}

	/** Whether the player holds every item the step's rows of the crop event ask for (none past the last step). */
	private static boolean holds(Player p, Map<String, Object> e, int step) {
		boolean any = false;
		for (Map<String, Object> row : rows(p.server, e, "CropEventStepTableData")) {
			if (FarmControllers.num(row, "step_id") != step) continue;
			any = true;
			if (p.items.getOrDefault((int) FarmControllers.num(row, "item_id"), 0) < FarmControllers.num(row, "item_quantity")) return false;
		}
		return any;
	}

	/** FlagData's event list: a crop event whose base building on the current map can take its next step, or has taken its last one. */
	static List<Object> flags(Player p) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> e : open(p.server, "crop_event")) {
			int step = step(p, e), steps = rows(p.server, e, "CropEventStepTableData").size();
			if (base(p, e, p.currentMapId) == null || steps == 0 || p.done.containsKey("complete:" + e.get("event_id"))) continue;
			String flag = holds(p, e, step + 1) ? "building_step_up" : step >= steps ? "building_complete" : null;
			if (flag != null) list.add(GameServer.row("event_id", e.get("event_id"), "event_type", "crop_event", "flag_type", flag, "arg1", step + 1));
		}
		for (Map<String, Object> e : open(p.server, null)) {
			Map<String, Object> t = ended(p, e);
			if (t == null || p.rewarded.contains("r" + e.get("event_id"))) continue;
			if ("crop_event_result".equals(e.get("event_type"))) list.add(GameServer.row("event_id", e.get("event_id"), "event_type", e.get("event_type"), "flag_type", "receive_bonus"));
			if ("reward_event".equals(e.get("event_type"))) list.add(GameServer.row("event_id", e.get("event_id"), "event_type", e.get("event_type"), "flag_type", "receive_reward", "arg1", t.get("event_id")));
		}
		return list;
	}

	/** The event that a result or reward event's target_event_id names, once it has ended, if the player took part (harvested its event crops); else null. */
	private static Map<String, Object> ended(Player p, Map<String, Object> e) {
		for (Map<String, Object> t : p.server.events) {
			long end = FarmControllers.num(t, "event_end_time");
			if (t.get("event_id").equals(e.get("target_event_id")) && end > 0 && end < GameServer.now() && points(p, t) > 0) return t;
		}
		return null;
	}

	/** The player's points in a crop event: its event crops harvested. */
	private static int points(Player p, Map<String, Object> t) {
		return p.done.getOrDefault("crop:" + t.get("event_id"), 0);
	}

	/** The town's happiness: the happiness of each building placed, by its master row. */
	static long happiness(Player p) {
		long sum = 0;
		for (Map<String, Object> b : p.buildings) {
			Map<String, Object> row = p.server.master.find("BuildingTableData", "building_id", b.get("building_id"));
			if (row != null) sum += FarmControllers.num(row, "happiness");
		}
		return sum;
	}

	private static Map<String, Object> event(GameServer server, String type, Map<String, String> form) throws GameServer.Fail {
		for (Map<String, Object> e : open(server, type)) {
			if (String.valueOf(e.get("event_id")).equals(form.get("event_id"))) return e;
		}
		throw new GameServer.Fail("ERR_CLOSING_EVENT");
	}

	private static Map<String, Object> eventFarm(Player p, Map<String, String> form) throws GameServer.Fail {
		Map<String, Object> b = FarmControllers.building(p, form);
		if (!"BUILDING_ATTR_EVENT_FARM".equals(p.attr(b))) throw new GameServer.Fail("ERR_GENERAL");
		return b;
	}

	static void register(GameServer server) {
		server.game("GetEventQuestInfo", (form, p) -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> e : open(server, "quest_event")) list.add(quest(p, e));
			return GameServer.row("EventQuestData", list);
		});
		// A cleared quest event's bonus, once.
		server.game("ReceiveEventQuestReward", (form, p) -> {
			Map<String, Object> e = event(server, "quest_event", form);
			if (!"clear".equals(quest(p, e).get("event_status"))) throw new GameServer.Fail("ERR_GENERAL");
			p.rewarded.add("e" + e.get("event_id"));
			return PlayerControllers.reward(p, new LinkedHashMap<>(), "EventQuestRewardData", "event_id", e.get("event_id"), questOf(p, e),
					"bonus_building_id", "bonus_item_id");
		});
		// Telling a service of a finished quest event: its link_ bonus, once a service.
		server.game("ReceiveLinkRewardEventQuest", (form, p) -> {
			Map<String, Object> e = event(server, "quest_event", form);
			String key = "l" + e.get("event_id") + "@" + form.get("external_service");
			if (!"finish".equals(quest(p, e).get("event_status")) || !p.rewarded.add(key)) throw new GameServer.Fail("ERR_GENERAL");
			Map<String, Object> link = new LinkedHashMap<>();
			e.forEach((k, v) -> { if (k.startsWith("link_")) link.put(k.substring(5), v); });
			Map<String, Object> data = PlayerControllers.reward(p, new LinkedHashMap<>(), "ExternalLinkRewardData", "event_id", e.get("event_id"), link,
					"bonus_building_id", "bonus_item_id");
			data.remove("PresentStorageData");
			return data;
		});
		// An event crop on an empty event farm, paid for as a crop.
		server.game("GrowingEventCrop", (form, p) -> {
			Map<String, Object> b = eventFarm(p, form);
			Map<String, Object> crop = FarmControllers.crop(p, form);
			long[] price = FarmControllers.price(crop);
			if (FarmControllers.num(b, "crop_id") >= 0) throw new GameServer.Fail("ERR_GENERAL");
			FarmControllers.pay(p, price[0], price[1], (int) FarmControllers.num(crop, "item_id"), price[2]);
			FarmControllers.plant(b, crop);
			return FarmControllers.reply(b, 0, 0, 0, -1, price[0], price[1]);
		});
		// A ripe event crop: its money and exp and one of the farm's event item; the farm is empty again.
		server.game("HarvestEventCrop", (form, p) -> {
			Map<String, Object> b = eventFarm(p, form);
			Map<String, Object> crop = server.master.find("CropTableData", "crop_id", b.get("crop_id"));
			long harvest = FarmControllers.time(b, "harvest_occur_datetime");
			if (crop == null || harvest <= 0 || harvest > GameServer.now()) throw new GameServer.Fail("ERR_GENERAL");
			long money = FarmControllers.num(crop, "proceed_money"), exp = FarmControllers.num(crop, "proceed_exp");
			int item = (int) FarmControllers.num(b, "item_id");
			p.money += money;
			p.exp += exp;
			if (item > 0) p.addItem(item, 1);
			for (Map<String, Object> e : open(server, "crop_event")) p.done.merge("crop:" + e.get("event_id"), 1, Integer::sum);
			b.put("crop_id", -1);
			b.put("harvest_occur_datetime", -1);
			return FarmControllers.reply(b, exp, money, 0, item, 0, 0);
		});
		// The event crop on every empty event farm of the map, for the crops' price and a coin or 5 tickets.
		server.game("LumpSumGrowingEventCrops", (form, p) -> {
			Map<String, Object> crop = FarmControllers.crop(p, form);
			long[] price = FarmControllers.price(crop);
			List<Map<String, Object>> farms = farms(p, form, false);
			String payment = form.getOrDefault("payment_type", "none");
			int n = farms.size();
			if (n == 0) throw new GameServer.Fail("ERR_GENERAL");
			if ("ticket".equals(payment)) FarmControllers.pay(p, 0, 0, FarmControllers.TICKET_ITEM, FarmControllers.TICKET_USE);
			FarmControllers.pay(p, price[0] * n, price[1] * n + ("coin".equals(payment) ? FarmControllers.COIN_USE : 0),
					(int) FarmControllers.num(crop, "item_id"), price[2] * n);
			for (Map<String, Object> b : farms) FarmControllers.plant(b, crop);
			return many(farms, price[0], price[1]);
		});
		// Every growing event crop of the map ripe now, for 5 coins or 5 tickets.
		server.game("QuickHarvestEventCrop", (form, p) -> {
			List<Map<String, Object>> farms = farms(p, form, true);
			String payment = form.getOrDefault("payment_type", "none");
			if (farms.isEmpty() || !("coin".equals(payment) || "ticket".equals(payment))) throw new GameServer.Fail("ERR_GENERAL");
			boolean coin = "coin".equals(payment);
			FarmControllers.pay(p, 0, coin ? QUICK_COIN : 0, FarmControllers.TICKET_ITEM, coin ? 0 : FarmControllers.TICKET_USE);
			for (Map<String, Object> b : farms) b.put("harvest_occur_datetime", GameServer.now());
			return many(farms, 0, coin ? QUICK_COIN : 0);
		});
		// The base building's next step: its items are spent; the reply replaces the building with itself.
		server.game("StepUpCropEventBuilding", (form, p) -> {
			for (Map<String, Object> e : open(server, "crop_event")) {
				Map<String, Object> b = base(p, e, form.get("game_user_map_id"));
				int step = step(p, e) + 1;
				if (b == null || !String.valueOf(step).equals(form.get("step_id")) || !holds(p, e, step)) continue;
				for (Map<String, Object> row : rows(server, e, "CropEventStepTableData")) {
					if (FarmControllers.num(row, "step_id") == step) p.addItem((int) FarmControllers.num(row, "item_id"), (int) -FarmControllers.num(row, "item_quantity"));
				}
				p.done.put("step:" + e.get("event_id"), step);
				return GameServer.row("base_building_index", b.get("game_user_building_id"), "BuildingData", java.util.Arrays.asList(FarmControllers.buildingData(b)));
			}
			throw new GameServer.Fail("ERR_GENERAL");
		});
		// All steps taken: the base building becomes the event's reward building.
		server.game("CompleteCropEventBuilding", (form, p) -> {
			for (Map<String, Object> e : open(server, "crop_event")) {
				Map<String, Object> b = base(p, e, form.get("game_user_map_id"));
				if (b == null || step(p, e) < rows(server, e, "CropEventStepTableData").size() || p.done.containsKey("complete:" + e.get("event_id"))) continue;
				p.done.put("complete:" + e.get("event_id"), 1);
				b.put("building_id", e.get("reward_building_id"));
				return GameServer.row("base_building_index", b.get("game_user_building_id"), "BuildingData", java.util.Arrays.asList(FarmControllers.buildingData(b)));
			}
			throw new GameServer.Fail("ERR_GENERAL");
		});
		// A product of the crop event's shop, for its money and coins: its bonus as a quest gives it.
		server.game("BuyCropEventShopProduct", (form, p) -> {
			Map<String, Object> e = event(server, "crop_event", form);
			for (Map<String, Object> product : rows(server, e, "CropEventShopTableData")) {
				if (!product.get("product_id").equals(form.get("product_id"))) continue;
				long money = FarmControllers.num(product, "buy_money"), coin = FarmControllers.num(product, "buy_coin");
				FarmControllers.pay(p, money, coin, -1, 0);
				Map<String, Object> data = PlayerControllers.reward(p, new LinkedHashMap<>(), "RewardData", "product_id", product.get("product_id"),
						product, "bonus_building_id", "bonus_item_id");
				data.put("RewardData", java.util.Arrays.asList(data.get("RewardData")));
				data.put("ConsumeData", java.util.Arrays.asList(GameServer.row("consume_money", money, "consume_coin", coin)));
				return data;
			}
			throw new GameServer.Fail("ERR_GENERAL");
		});
		server.game("GetCropEventPresentList", (form, p) -> friends(server, form, p, event(server, "crop_event", form)));
		server.game("PresentCropEventItem", (form, p) -> present(server, form, p));
		server.game("PresentCropEventItemWithMessage", (form, p) -> present(server, form, p));
		server.game("GetCropEventReportList", (form, p) -> {
			Map<String, Object> e = event(server, "crop_event", form);
			List<Object> rows = new ArrayList<>(), users = new ArrayList<>();
			int fresh = 0;
			for (Map<String, Object> r : reports(p, e)) {
				Player from = server.players.get((String) r.get("game_user_id"));
				Map<String, Object> row = GameServer.row("game_user_name", from.name, "platform", from.platform, "is_ng", p.ng.contains(from.id));
				row.putAll(r);
				rows.add(row);
				users.add(GameServer.row("game_user_id", from.id, "event_id", e.get("event_id"), "event_type", e.get("event_type"), "event_state", "progress"));
				if (Boolean.TRUE.equals(r.put("is_new", false))) fresh++;
			}
			Map<String, Object> data = FriendControllers.paged(form, p, rows, "FriendReportData");
			data.put("new_row_count", fresh);
			data.put("FriendEventUserData", users);
			return data;
		});
		server.game("DeleteCropEventReport", (form, p) -> {
			List<String> ids = java.util.Arrays.asList(form.getOrDefault("report_id", "").split(","));
			List<Map<String, Object>> mine = reports(p, event(server, "crop_event", form));
			p.eventReports.removeIf(r -> mine.contains(r) && ids.contains(String.valueOf(r.get("report_id"))));
			return GameServer.row("max_row_count", reports(p, event(server, "crop_event", form)).size());
		});
		// A present of event crops in the event mailbox goes to the player's items once.
		server.game("ReceiveCropEventReportPresent", (form, p) -> {
			Map<String, Object> r = report(server, p, form);
			if (!"present_event_seed".equals(r.get("report_type")) || Boolean.TRUE.equals(r.put("is_received", true))) throw new GameServer.Fail("ERR_GENERAL");
			return SocialControllers.receive(p, r);
		});
		// The answer to a report: event crops back to its sender, or a message on the sender's board.
		server.game("SendCropEventReportPresent", (form, p) -> {
			report(server, p, form).put("present_send_flag", false);
			return present(server, form, p);
		});
		server.game("SendCropEventReportMessage", (form, p) -> {
			report(server, p, form);
			Player owner = server.players.get(form.getOrDefault("board_user_id", ""));
			if (owner == null || owner.ng.contains(p.id)) throw new GameServer.Fail("RESTRICT_ADD_MESSAGE_BOARD");
			owner.board.add(GameServer.row("message_index", owner.nextMessageIndex++, "message_time", GameServer.now(),
					"message_data", form.getOrDefault("message", ""), "game_user_id", p.id));
			return GameServer.row("max_row_count", owner.board.size());
		});
		// An ended crop event's ranking bonus, once: the player's rank by points, and the bonus rows of the event's table for that rank.
		server.game("ReceiveRankingBonus", (form, p) -> {
			Map<String, Object> e = event(server, "crop_event_result", form), t = ended(p, e);
			if (t == null || !p.rewarded.add("r" + e.get("event_id"))) throw new GameServer.Fail("ERR_GENERAL");
			long rank = 1;
			for (Player o : server.players.values()) if (points(o, t) > points(p, t)) rank++;
			List<Object> rewards = new ArrayList<>();
			for (Map<String, Object> row : rows(server, t, "CropEventRankingBonusTableData")) {
				if (FarmControllers.num(row, "rank_min") <= rank && rank <= FarmControllers.num(row, "rank_max")) rewards.add(PlayerControllers.reward(p,
						new LinkedHashMap<>(), "r", "bonus_type", "ranking", row, "bonus_building_id", "bonus_item_id").get("r"));
			}
			return GameServer.row("rank", rank, "event_name", t.get("event_name_id"), "RankingRewardData", rewards, "PresentStorageData", p.presents);
		});
		// An ended event's reward, once: its reward building to the present box, under the reward event's name and message.
		server.game("ReceiveRewardEventReward", (form, p) -> {
			Map<String, Object> e = event(server, "reward_event", form), t = ended(p, e);
			if (t == null || !t.get("event_id").equals(form.get("reward_id")) || !p.rewarded.add("r" + e.get("event_id"))) throw new GameServer.Fail("ERR_GENERAL");
			p.presents.add(GameServer.row("list_order", p.nextPresentOrder++, "building_id", t.get("reward_building_id"), "building_level", 1,
					"storage_space_id", 0, "quantity", 1));
			return GameServer.row("reward_title", e.get("event_name_id"), "reward_message", e.get("reward_message_id"), "RewardData",
					java.util.Arrays.asList(GameServer.row("reward_exp", 0, "reward_money", 0, "reward_coin", 0, "reward_building_id", t.get("reward_building_id"),
							"reward_building_quantity", 1, "reward_item_id", -1, "reward_item_quantity", 0)), "PresentStorageData", p.presents);
		});
		// The players by event crops harvested in the event, as FriendControllers ranks them; of an ended event that an open
		// result event names (target_event_id), its final ranking (is_finished).
		server.game("GetCropEventRankingList", (form, p) -> {
			Map<String, Object> e = null;
			for (Map<String, Object> r : open(server, "crop_event_result")) {
				for (Map<String, Object> t : server.events) {
					long end = FarmControllers.num(t, "event_end_time");
					if (t.get("event_id").equals(r.get("target_event_id")) && t.get("event_id").equals(form.get("event_id")) && end > 0 && end < GameServer.now()) e = t;
				}
			}
			boolean finished = e != null;
			if (!finished) e = event(server, null, form);
			String key = "crop:" + e.get("event_id");
			List<Player> ranked = new ArrayList<>(server.players.values());
			ranked.sort((a, b) -> b.done.getOrDefault(key, 0) - a.done.getOrDefault(key, 0));
			List<Object> rows = new ArrayList<>(), mine = new ArrayList<>(), users = new ArrayList<>();
			long rank = 0, last = -1;
			for (int i = 0; i < ranked.size(); i++) {
				Player o = ranked.get(i);
				int quantity = o.done.getOrDefault(key, 0);
				if (quantity != last) rank = i + 1;
				last = quantity;
				rows.add(GameServer.row("rank", rank, "game_user_id", o.id, "game_user_name", o.name, "game_user_level", o.level,
						"quantity", quantity, "friend_count", o.friends.size(), "sex", o.sex, "base_64_graphic", o.graphic,
						"friend_status", FriendControllers.status(p, o)));
				users.add(GameServer.row("game_user_id", o.id, "event_id", e.get("event_id"), "event_type", e.get("event_type"), "event_state", "progress"));
				if (o == p) mine.add(GameServer.row("rank", rank, "quantity", quantity));
			}
			Map<String, Object> data = FriendControllers.paged(form, p, rows, "RankingData");
			data.put("is_finished", finished);
			data.put("last_update_time", GameServer.now());
			data.put("FriendEventUserData", users);
			data.put("MyRankData", mine);
			return data;
		});
	}

	static final long QUICK_COIN = 5;

	/** A player's friends with their state in the event, for the present list. */
	private static Map<String, Object> friends(GameServer server, Map<String, String> form, Player p, Map<String, Object> e) {
		List<Object> rows = new ArrayList<>(), users = new ArrayList<>();
		for (String id : p.friends) {
			rows.add(server.players.get(id));
			users.add(GameServer.row("game_user_id", id, "event_id", e.get("event_id"), "event_type", e.get("event_type"), "event_state", "progress"));
		}
		Map<String, Object> data = FriendControllers.paged(form, p, rows, "FriendUserData");
		data.put("FriendEventUserData", users);
		return data;
	}

	/** quantity of an event item from the player to a friend; the event counts it as presented; its message on the friend's board. */
	private static Map<String, Object> present(GameServer server, Map<String, String> form, Player p) throws GameServer.Fail {
		Map<String, Object> e = event(server, "crop_event", form);
		Player to = server.players.get(form.getOrDefault("target_user_id", ""));
		int item = Integer.parseInt(form.getOrDefault("item_id", "-1")), quantity = Integer.parseInt(form.getOrDefault("quantity", "0"));
		if (to == null || !p.friends.contains(to.id) || quantity <= 0) throw new GameServer.Fail("ERR_GENERAL");
		if (p.items.getOrDefault(item, 0) < quantity) throw new GameServer.Fail("NOT_ENOUGH_EVENT_CROP");
		if (!form.getOrDefault("message", "").isEmpty()) FriendControllers.post(to, p, form.get("message"));
		p.addItem(item, -quantity);
		p.done.merge("present:" + e.get("event_id"), quantity, Integer::sum);
		to.eventReports.add(GameServer.row("report_id", to.nextReportId++, "event_id", e.get("event_id"), "game_user_id", p.id,
				"report_type", "present_event_seed", "report_send_time", GameServer.now(), "report_limit_time", GameServer.now() + 7 * 86400L,
				"is_new", true, "is_received", false, "present_send_flag", true, "arg1", String.valueOf(item), "arg2", String.valueOf(quantity),
				"arg3", form.getOrDefault("message", "")));
		return new LinkedHashMap<>();
	}

	/** The player's event mailbox for the form's event. */
	private static List<Map<String, Object>> reports(Player p, Map<String, Object> e) {
		p.eventReports.removeIf(r -> (long) r.get("report_limit_time") < GameServer.now());
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> r : p.eventReports) {
			if (r.get("event_id").equals(e.get("event_id"))) list.add(0, r);
		}
		return list;
	}

	private static Map<String, Object> report(GameServer server, Player p, Map<String, String> form) throws GameServer.Fail {
		for (Map<String, Object> r : reports(p, event(server, "crop_event", form))) {
			if (String.valueOf(r.get("report_id")).equals(form.get("report_id"))) return r;
		}
		throw new GameServer.Fail("ERR_GENERAL");
	}

	/** The event farms of the form's map: growing ones, or empty ones. */
	private static List<Map<String, Object>> farms(Player p, Map<String, String> form, boolean growing) {
		List<Map<String, Object>> farms = new ArrayList<>();
		for (Map<String, Object> b : p.buildings) {
			if (String.valueOf(b.get("game_user_map_id")).equals(form.get("game_user_map_id")) && "BUILDING_ATTR_EVENT_FARM".equals(p.attr(b))
					&& (growing ? FarmControllers.num(b, "crop_id") >= 0 && FarmControllers.time(b, "harvest_occur_datetime") > GameServer.now()
							: FarmControllers.num(b, "crop_id") < 0)) farms.add(b);
		}
		return farms;
	}

	private static Map<String, Object> many(List<Map<String, Object>> farms, long money, long coin) {
		List<Object> data = new ArrayList<>(), rewards = new ArrayList<>();
		for (Map<String, Object> b : farms) {
			data.add(FarmControllers.buildingData(b));
			rewards.add(FarmControllers.reward(b, 0, 0, 0, -1, money, coin));
		}
		return GameServer.row("BuildingData", data, "BuildingConsumeRewardData", rewards);
	}
}
