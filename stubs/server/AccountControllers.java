/*
 * Part of the plain stand-in for the game's server: the account's friend invite code and its move
 * to another device, and the tutorial's steps, each the real action on the player's town that also
 * counts one step of its tutorial quest.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountControllers {
	private AccountControllers() { }

	static void register(GameServer server) {
		// A friend's invite code is the friend's player id; once per player, for the bonus of the invite table.
		server.game("InputFriendInviteCode", (form, p) -> {
			Player friend = server.players.get(form.getOrDefault("invite_code", ""));
			if (friend == null || friend == p || p.invitedBy != null) throw new GameServer.Fail("INVALID_INVITE_CODE");
			p.invitedBy = friend.id;
			SocialControllers.add(friend, p, "invite_bonus");
			Map<String, Object> bonus = server.master.find("InviteBonusTableData", "bonus_type", "invite_code");
			return PlayerControllers.reward(p, new LinkedHashMap<>(), "InviteCodeInputRewardData", "bonus_type", "invite_code",
					bonus, "bonus_building_id", "bonus_item_id");
		});
		// The account of e-mail, password and old platform moves to the new platform, under the new e-mail.
		server.open("Continue", (form, none) -> {
			Player p = PlayerControllers.account(server, form.get("email_addr"), form.get("password"));
			if (!p.platform.equals(form.get("platform"))) throw new GameServer.Fail("INVALID_EMAIL");
			for (Player other : server.players.values()) {
				if (other != p && other.email.equals(form.get("new_email_addr"))) throw new GameServer.Fail("REGISTERED_LOGIN_ID");
			}
			p.email = form.getOrDefault("new_email_addr", p.email);
			p.platform = form.getOrDefault("new_platform", p.platform);
			p.sessionId = "";
			return new LinkedHashMap<>();
		});
		tutorial(server, "ReceiveTutorial", (form, p) -> new LinkedHashMap<>());
		tutorial(server, "TutorialConstruct", as(server, "ConstructBuilding"));
		tutorial(server, "TutorialCollect", as(server, "CollectProfitBuilding"));
		tutorial(server, "TutorialCleaning", as(server, "CleaningBuilding"));
		// With a crop it plants, without one it harvests.
		tutorial(server, "TutorialGrowing", (form, p) -> as(server, form.containsKey("crop_id") ? "GrowingCrop" : "Harvest").handle(form, p));
		// The quick steps finish at once what would take time: the building, its profit, the crop.
		tutorial(server, "TutorialQuickConstruct", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			b.put("construct_end_datetime", GameServer.now());
			b.put("collect_occur_datetime", GameServer.now() + FarmControllers.num(FarmControllers.param(p, b), "proceed_time"));
			return buildings(b);
		});
		tutorial(server, "TutorialQuickCollect", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			b.put("collect_occur_datetime", GameServer.now());
			return buildings(b);
		});
		// The coin that the crop's speed-up then takes.
		tutorial(server, "TutorialAddCoin", (form, p) -> {
			p.coin += FarmControllers.COIN_USE;
			return new LinkedHashMap<>();
		});
		tutorial(server, "TutorialQuickHarvest", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			if (FarmControllers.num(b, "crop_id") < 0) throw new GameServer.Fail("ERR_GENERAL");
			FarmControllers.pay(p, 0, FarmControllers.COIN_USE, FarmControllers.TICKET_ITEM, 0);
			b.put("harvest_occur_datetime", GameServer.now());
			return buildings(b);
		});
		tutorial(server, "TutorialLayout", (form, p) -> {
			Map<String, Object> b = FarmControllers.building(p, form);
			b.put("game_user_map_id", form.get("game_user_map_id"));
			b.put("x_grid", form.get("x_grid"));
			b.put("y_grid", form.get("y_grid"));
			return buildings(b);
		});
		// A tutorial quest's last step: it finishes and gives its reward.
		server.game("FinishTutorial", (form, p) -> {
			Map<String, Object> q = quest(server, p, form.get("quest_id"));
			if (!p.rewarded.add("q" + q.get("quest_id"))) throw new GameServer.Fail("ERR_GENERAL");
			q.put("quest_status", "finish");
			Map<String, Object> data = PlayerControllers.reward(p, new LinkedHashMap<>(), "QuestRewardData", "quest_id", q.get("quest_id"),
					server.master.find("QuestTableData", "quest_id", q.get("quest_id")), "bonus_building_id", "bonus_item_id");
			data.put("TutorialQuestData", list(q));
			return data;
		});
	}

	/** A step of a tutorial quest not yet finished: the action, then the quest is halfway with one step more. */
	private static void tutorial(GameServer server, String controller, GameServer.Handler action) {
		server.game(controller, (form, p) -> {
			Map<String, Object> q = quest(server, p, form.get("quest_id"));
			if ("finish".equals(q.get("quest_status"))) throw new GameServer.Fail("ERR_GENERAL");
			Map<String, Object> data = action.handle(form, p);
			q.put("quest_status", "halfway");
			q.put("quest_achieve_count", Integer.parseInt(String.valueOf(q.get("quest_achieve_count"))) + 1);
			data.put("TutorialQuestData", list(q));
			return data;
		});
	}

	/** The other controller's action, as it stands when called. */
	private static GameServer.Handler as(GameServer server, String controller) {
		return (form, p) -> server.game.get(controller).handle(form, p);
	}

	private static Map<String, Object> quest(GameServer server, Player p, String questId) throws GameServer.Fail {
		Map<String, Object> row = server.master.find("QuestTableData", "quest_id", questId);
		if (row == null || !"QUEST_TYPE_TUTORIAL".equals(row.get("quest_type"))) throw new GameServer.Fail("ERR_GENERAL");
		return p.quests.get(row.get("quest_id"));
	}

	private static Map<String, Object> buildings(Map<String, Object> b) {
		return GameServer.row("BuildingData", list(FarmControllers.buildingData(b)));
	}

	private static List<Object> list(Object row) {
		List<Object> list = new ArrayList<>();
		list.add(row);
		return list;
	}
}
