/*
 * Part of the plain stand-in for the game's server: the player's profile (name, picture,
 * comment), the reward for telling a level-up on Twitter or Facebook, campaign codes, whose
 * rewards the stand-in's CampaignTableData lists, and the ticket gacha.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class ProfileControllers {
	private static final Random RANDOM = new Random();
	/** The item ids the client counts for the ticket gacha: one ticket a draw, five recovery tickets (or one coin) a full stock. */
	private static final int TICKET = 11, RECOVERY_TICKET = 10, RECOVERY_TICKETS = 5, RECOVERY_COIN = 1;

	private ProfileControllers() {
	}

	static void register(GameServer server) {
		server.game("NameChange", (form, p) -> {
			p.name = form.getOrDefault("game_user_name", "");
			return new LinkedHashMap<>();
		});
		// The picture as the client sends it: URL-safe base64 of a JPEG, kept as it came.
		server.game("ProfileGraphicChange", (form, p) -> {
			String graphic = form.getOrDefault("base_64_graphic", "");
			if (graphic.isEmpty()) throw new GameServer.Fail("ERR_GENERAL");
			p.graphic = graphic;
			return new LinkedHashMap<>();
		});
		server.game("CommentChange", (form, p) -> {
			p.comment = form.getOrDefault("comment", "");
			return new LinkedHashMap<>();
		});
		// Once per level and service; the level table holds no reward for it, so nothing is given.
		server.game("ReceiveLinkRewardLevelUp", (form, p) -> {
			String service = form.getOrDefault("external_service", "");
			if (!service.equals("twitter") && !service.equals("facebook") || !String.valueOf(p.level).equals(form.get("game_user_level"))
					|| !p.rewarded.add("l" + p.level + service)) {
				throw new GameServer.Fail("ERR_GENERAL");
			}
			return GameServer.row("ExternalLinkRewardData", GameServer.row("reward_exp", 0, "reward_money", 0, "reward_coin", 0,
					"reward_building_id", -1, "reward_item_id", -1, "reward_item_quantity", 0));
		});
		// A code of the table gives its bonus once to each player.
		server.game("InputCampaignCode", (form, p) -> {
			Map<String, Object> campaign = server.master.find("CampaignTableData", "campaign_code", form.getOrDefault("campaign_code", ""));
			if (campaign == null) throw new GameServer.Fail("INVALID_CAMPAIGN_CODE");
			if (!p.rewarded.add("c" + campaign.get("campaign_code"))) throw new GameServer.Fail("DUPLICATED_CAMPAIGN_CODE");
			Map<String, Object> data = PlayerControllers.reward(p, new LinkedHashMap<>(), "RewardData", "campaign_code",
					campaign.get("campaign_code"), campaign, "bonus_building_id", "bonus_item_id");
			List<Object> rewards = new ArrayList<>();
			rewards.add(data.get("RewardData"));
			data.put("RewardData", rewards);
			data.put("reward_title", campaign.get("title_id"));
			data.put("reward_message", campaign.get("message_id"));
			return data;
		});
		registerTicketGacha(server);
	}

	/** Draws the ticket gacha's stock holds now: ten, less one for each started 180 s before it is full again. */
	private static long stock(Player p) {
		return Math.min(10, 10 - (p.ticketRefresh - GameServer.now() + 179) / 180);
	}

	private static Map<String, Object> ticketInfo(GameServer server) {
		return GameServer.row("GashaRewardData", FriendControllers.pool(server, null), "GashaBonusOrderData", new ArrayList<>());
	}

	private static void registerTicketGacha(GameServer server) {
		server.game("GetTicketGashaInfo", (form, p) -> ticketInfo(server));
		// A draw takes a ticket and one of the stock; a prize of rank r is drawn (4 - r) times as often as a rank-3 one.
		server.game("PlayTicketGasha", (form, p) -> {
			if (p.items.getOrDefault(TICKET, 0) < 1 || stock(p) < 1) throw new GameServer.Fail("ERR_GENERAL");
			List<Map<String, Object>> pool = FriendControllers.pool(server, null);
			int pick = 0;
			for (Map<String, Object> r : pool) pick += 4 - (int) r.get("reward_rare_rank");
			pick = RANDOM.nextInt(pick);
			Map<String, Object> drawn = null;
			for (Map<String, Object> r : pool) {
				pick -= 4 - (int) r.get("reward_rare_rank");
				if (pick < 0 && drawn == null) drawn = r;
			}
			p.addItem(TICKET, -1);
			p.ticketRefresh = Math.max(p.ticketRefresh, GameServer.now()) + 180;
			List<Object> got = new ArrayList<>();
			got.add(FriendControllers.give(p, drawn));
			return GameServer.row("is_resetable", false, "GashaRewardData", got, "GashaBonusOrderData", new ArrayList<>(), "PresentStorageData", p.presents);
		});
		// Fills the stock at once, for recovery tickets or a coin.
		server.game("RecoveryTicketGashaStock", (form, p) -> {
			boolean ticket = "ticket".equals(form.get("payment_type"));
			if (p.ticketRefresh <= GameServer.now() || (ticket ? p.items.getOrDefault(RECOVERY_TICKET, 0) < RECOVERY_TICKETS
					: !"coin".equals(form.get("payment_type")) || p.coin < RECOVERY_COIN)) throw new GameServer.Fail("ERR_GENERAL");
			if (ticket) p.addItem(RECOVERY_TICKET, -RECOVERY_TICKETS);
			else p.coin -= RECOVERY_COIN;
			p.ticketRefresh = GameServer.now();
			Map<String, Object> data = ticketInfo(server);
			data.put("luckey_bonus_begin_time", 0);
			data.put("luckey_bonus_end_time", 0);
			data.put("LuckeyBonusData", new ArrayList<>());
			return data;
		});
	}
}
