/*
 * Part of the plain stand-in for the game's server: one player's state (account, town, items,
 * quests) and the account, purchase and Init controllers.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Player {
	static final long START_MONEY = 5000;
	static final long START_COIN = 10;
	private static final SecureRandom RANDOM = new SecureRandom();

	final GameServer server;
	final String id;
	String email, password, platform, applicationId, sessionId = "", sessionKey = "";
	String name = "", comment = "", sex = "male", birthday = "", bbsScope = "public", searchScope = "public", graphic = "-1";
	int level = 1, languageId, countryId = 1, defaultMapId = 1, currentMapId = 1;
	long exp, money = START_MONEY, coin = START_COIN, happiness, lastLogin, gashaPoint;
	/** When the premium profit up and drop up end (PremiumControllers). */
	long profitEnd, dropEnd;
	/** The player's options, kept by the server and sent in every UserData: characters, sound, harvest by tap. */
	boolean charaEnable = true, soundEnable = true, harvestEnable = true;
	/** The friend whose invite code the player gave, once. */
	String invitedBy;
	final List<Map<String, Object>> maps = new ArrayList<>();
	/** Placed buildings, farms and decorations, each as the record the client reads. */
	final List<Map<String, Object>> buildings = new ArrayList<>();
	final List<Map<String, Object>> storage = new ArrayList<>();
	final List<Map<String, Object>> presents = new ArrayList<>();
	final List<Map<String, Object>> backgrounds = new ArrayList<>();
	final Map<Integer, Integer> items = new LinkedHashMap<>();
	/** Items whose count changed since the last reply; the next ItemData lists them. */
	final Set<Integer> changedItems = new LinkedHashSet<>();
	/** quest_id to {quest_id, quest_achieve_count, quest_status}. */
	final Map<Object, Map<String, Object>> quests = new LinkedHashMap<>();
	int nextBuildingId = 1, nextStorageSpaceId = 1, nextPresentOrder = 1;
	/** PlayerControllers' state: steps done by quest type or building attr, each quest's count when it started, quests shown, rewards taken. */
	final Map<String, Integer> done = new java.util.HashMap<>();
	final Map<String, Integer> questStart = new java.util.HashMap<>();
	final Set<String> seen = new LinkedHashSet<>(), rewarded = new LinkedHashSet<>();
	String dailyShown = "", bonusDay = "";
	/** Friends, friend requests sent and favourites by player id; this board's messages. */
	final Set<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
	final List<Map<String, Object>> board = new ArrayList<>();
	int nextMessageIndex = 1;
	/** Likes received; when the owner last read the board. */
	long good, boardRead;
	/** The day (epoch days) of the last login gacha; jewel box prizes drawn by reward_index. */
	long loginGashaDay = -1;
	/** When the ticket gacha's stock of ten is full again: one draw more for each 180 s before it. */
	long ticketRefresh;
	final Map<Integer, Integer> jewelDrawn = new LinkedHashMap<>();
	/** SocialControllers' state: the mailbox's reports, blocked players, the day (epoch days) of each like given and visit bonus taken by player id. */
	final List<Map<String, Object>> reports = new ArrayList<>();
	/** EventControllers' state: the crop events' mailbox (presents of event crops), apart from the friend mailbox. */
	final List<Map<String, Object>> eventReports = new ArrayList<>();
	int nextReportId = 1;
	final Set<String> ng = new LinkedHashSet<>();
	final Map<String, Long> goodDay = new LinkedHashMap<>(), visitBonusDay = new LinkedHashMap<>();
	/** Assists given by friend id and day ("id/day"). */
	final Map<String, Integer> assists = new LinkedHashMap<>();
	/** Purchases started (PurchaseStart): the store's payload to the product id; none is ever finished. */
	final Map<String, String> purchases = new LinkedHashMap<>();

	Player(GameServer server, String id) {
		this.server = server;
		this.id = id;
		Map<String, Object> background = server.master.rows("BackgroundTableData").isEmpty() ? null : server.master.rows("BackgroundTableData").get(0);
		Object backgroundId = background == null ? "1" : background.get("background_id");
		// A new map opens land areas 0 and 1 (land_extend_status bits), where the tutorial builds first.
		maps.add(GameServer.row("game_user_map_id", 1, "background_id", backgroundId, "land_extend_status", 3, "land_extend_count", 0, "map_id", 1));
		for (Map<String, Object> quest : server.master.rows("QuestTableData")) {
			quests.put(quest.get("quest_id"), GameServer.row("quest_id", quest.get("quest_id"), "quest_achieve_count", 0, "quest_status", "not_recieve"));
		}
	}

	boolean hasSession(String session_id, String session_key) {
		return !sessionId.isEmpty() && sessionId.equals(session_id) && sessionKey.equals(session_key);
	}

	/** A new session replaces the old one, so a second device's triple expires. */
	private Map<String, Object> newSession() {
		sessionId = token(16);
		sessionKey = token(8);
		lastLogin = GameServer.now();
		Map<String, Object> data = GameServer.row("SessionData",
				GameServer.row("game_user_id", id, "session_id", sessionId, "session_key", sessionKey, "application_id", applicationId));
		putBase(data);
		return data;
	}

	private static String token(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return Base64.getUrlEncoder().encodeToString(b);
	}

	void addItem(int itemId, int quantity) {
		items.merge(itemId, quantity, Integer::sum);
		changedItems.add(itemId);
	}

	/** server_time, UserData, FlagData, ItemData and EventUserData, from this player's state. */
	void putBase(Map<String, Object> data) {
		data.put("server_time", Long.toString(GameServer.now()));
		happiness = EventControllers.happiness(this);
		data.put("UserData", GameServer.row("game_user_name", name, "game_user_comment", comment, "game_user_level", level,
				"total_exp", exp, "game_user_money", money, "game_user_coin", coin, "game_user_gasha_point", gashaPoint, "happiness", happiness,
				"increase_profit_amp", profitEnd >= GameServer.now() ? Float.toString(PremiumControllers.PROFIT_AMP) : "1.0",
				"increase_profit_end_datetime", profitEnd, "increase_dropitem_end_datetime", dropEnd,
				"default_map_id", defaultMapId, "friend_count", friends.size(), "farm_count", count("BUILDING_ATTR_FARM"),
				"not_receive_quest_count", PlayerControllers.unseen(this), "new_message_add_count", 0, "new_friend_report_count", SocialControllers.fresh(this), "good_rest", SocialControllers.goodRest(this),
				"login_gasha_play_count", loginGashaDay == GameServer.now() / 86400 ? 1 : 0, "ticket_gasha_reflesh_datetime", ticketRefresh, "language_id", languageId,
				"last_login_datetime", lastLogin, "bbs_scope", bbsScope, "search_scope", searchScope,
				"option_data_enable", "true", "chara_enable", "" + charaEnable, "sound_enable", "" + soundEnable, "harvest_enable", "" + harvestEnable));
		List<Object> levelup = new ArrayList<>();
		Map<String, Object> next = server.master.find("LevelTableData", "level", level + 1);
		if (next != null && exp >= Long.parseLong((String) next.get("exp"))) {
			levelup.add(GameServer.row("game_user_level", level + 1, "reward_money", 0, "reward_coin", 0));
		}
		data.put("FlagData", GameServer.row("levelup", levelup, "quest", new ArrayList<>(), "award", new ArrayList<>(),
				"happiness", new ArrayList<>(), "event", EventControllers.flags(this)));
		PlayerControllers.putFlags(this, (Map<String, Object>) data.get("FlagData"));
		List<Object> itemData = new ArrayList<>();
		for (int itemId : changedItems) {
			itemData.add(GameServer.row("item_id", itemId, "quantity", items.get(itemId)));
		}
		changedItems.clear();
		data.put("ItemData", itemData);
		data.putIfAbsent("EventUserData", EventControllers.users(this));
	}

	String attr(Map<String, Object> building) {
		Map<String, Object> table = server.master.find("BuildingTableData", "building_id", building.get("building_id"));
		return table == null ? "" : (String) table.get("attr");
	}

	private int count(String attr) {
		int n = 0;
		for (Map<String, Object> b : buildings) {
			if (attr.equals(attr(b))) n++;
		}
		return n;
	}

	/** The town on one map: BuildingData, FarmData and DecorationData by the building's attr. */
	void putTown(Map<String, Object> data, int mapId) {
		List<Object> plain = new ArrayList<>(), farms = new ArrayList<>(), decorations = new ArrayList<>();
		for (Map<String, Object> b : buildings) {
			if (!String.valueOf(mapId).equals(String.valueOf(b.get("game_user_map_id")))) continue;
			String attr = attr(b);
			if (attr.equals("BUILDING_ATTR_FARM")) {
				farms.add(GameServer.row("game_user_building_id", b.get("game_user_building_id"), "building_id", b.get("building_id"),
						"crop_id", b.get("crop_id"), "harvest_occur_datetime", b.get("harvest_occur_datetime"),
						"x_grid", b.get("x_grid"), "y_grid", b.get("y_grid"), "item_id", b.get("item_id")));
			} else if (attr.equals("BUILDING_ATTR_DECO") || attr.equals("BUILDING_ATTR_ROAD") || attr.equals("BUILDING_ATTR_WATER")) {
				decorations.add(GameServer.row("game_user_building_id", b.get("game_user_building_id"), "building_id", b.get("building_id"),
						"x_grid", b.get("x_grid"), "y_grid", b.get("y_grid")));
			} else {
				plain.add(b);
			}
		}
		data.put("MapData", maps);
		data.put("BuildingData", plain);
		data.put("FarmData", farms);
		data.put("DecorationData", decorations);
	}

	/** The player of the form's e-mail and password, or for a player who skipped registration, the application id alone. */
	private static Player account(GameServer server, Map<String, String> form) throws GameServer.Fail {
		String email = form.getOrDefault("email_addr", "");
		for (Player p : server.players.values()) {
			if (email.isEmpty() ? p.email.isEmpty() && p.applicationId.equals(form.get("application_id")) : email.equals(p.email)) {
				if (!p.password.equals(form.getOrDefault("password", ""))) throw new GameServer.Fail("INVALID_PASSWORD");
				return p;
			}
		}
		throw new GameServer.Fail("INVALID_EMAIL");
	}

	static void register(GameServer server) {
		server.open("RegisterAccount", (form, none) -> {
			String email = form.getOrDefault("email_addr", "");
			String appId = form.getOrDefault("application_id", "");
			for (Player p : server.players.values()) {
				if (!email.isEmpty() && email.equals(p.email)) throw new GameServer.Fail("REGISTERED_EMAIL");
				if (!appId.isEmpty() && appId.equals(p.applicationId)) throw new GameServer.Fail("REGISTERED_LOGIN_ID");
			}
			Player p = new Player(server, Integer.toString(server.players.size() + 1));
			p.email = email;
			p.password = form.getOrDefault("password", "");
			p.platform = form.getOrDefault("platform", "android");
			p.applicationId = appId.isEmpty() ? token(12) : appId;
			// The form says 1 for Japanese, 0 for any other; the player's language is 1 Japanese or 2 English.
			p.languageId = "1".equals(form.getOrDefault("language_id", "1")) ? 1 : 2;
			server.players.put(p.id, p);
			return p.newSession();
		});
		// The account of a player who skipped registration (its application id) gets an e-mail and password.
		server.open("RegisterAccountToAppId", (form, none) -> {
			String email = form.getOrDefault("email_addr", "");
			Player account = null;
			for (Player p : server.players.values()) {
				if (!email.isEmpty() && email.equals(p.email)) throw new GameServer.Fail("REGISTERED_EMAIL");
				if (p.email.isEmpty() && p.applicationId.equals(form.get("application_id"))) account = p;
			}
			if (account == null) throw new GameServer.Fail("INVALID_EMAIL");
			account.email = email;
			account.password = form.getOrDefault("password", "");
			return account.newSession();
		});
		server.open("Login", (form, none) -> account(server, form).newSession());
		// The game's server, not the store: it records the purchase the player starts (the product of
		// the client's list) and gives the payload the client asks the store with.
		server.open("PurchaseStart", (form, none) -> {
			Player p = account(server, form);
			String product = form.getOrDefault("google_product_id", "");
			if (product.isEmpty()) throw new GameServer.Fail("ERR_GENERAL");
			String payload = token(12);
			p.purchases.put(payload, product);
			Map<String, Object> data = GameServer.row("PurchaseData", GameServer.row("google_developer_payload", payload));
			p.putBase(data);
			return data;
		});
		// A stand-in cannot verify a store's purchase signature, so it never credits a purchase.
		server.open("PurchaseFinish", (form, none) -> { throw new GameServer.Fail("ERR_GENERAL"); });
		server.game("Init", (form, p) -> {
			Map<String, Object> data = new LinkedHashMap<>();
			p.changedItems.addAll(p.items.keySet());
			data.put("AccountData", GameServer.row("birthday", p.birthday, "country_id", p.countryId, "sex", p.sex));
			p.putTown(data, p.currentMapId);
			List<Object> counts = new ArrayList<>(), recommended = new ArrayList<>(), tutorial = new ArrayList<>();
			for (Map<String, Object> b : server.master.rows("BuildingTableData")) {
				int set = 0;
				for (Map<String, Object> placed : p.buildings) {
					if (b.get("building_id").equals(String.valueOf(placed.get("building_id")))) set++;
				}
				counts.add(GameServer.row("building_id", b.get("building_id"), "set_count", set, "max_set_count", b.get("build_max")));
				if ("true".equals(b.get("is_new"))) recommended.add(GameServer.row("building_id", b.get("building_id")));
			}
			for (Map<String, Object> q : server.master.rows("QuestTableData")) {
				if ("QUEST_TYPE_TUTORIAL".equals(q.get("quest_type"))) tutorial.add(p.quests.get(q.get("quest_id")));
			}
			data.put("BuildingCountData", counts);
			data.put("StorageData", p.storage);
			data.put("PresentStorageData", p.presents);
			data.put("BackgroundData", p.backgrounds);
			data.put("TutorialQuestData", tutorial);
			data.put("UserProfileData", GameServer.row("game_user_name", p.name, "base_64_graphic", p.graphic));
			data.put("OsusumeBuildingData", recommended);
			data.put("CompositeBuildingData", new ArrayList<>());
			data.put("EventInfoData", EventControllers.infos(p));
			long now = GameServer.now();
			data.put("GlobalFlagData", List.of(
					GameServer.row("key", "premium_buy_campaign_flag", "value", String.valueOf(server.premiumCampaignBegin <= now && now <= server.premiumCampaignEnd)),
					GameServer.row("key", "premium_buy_campaign_start_time", "value", String.valueOf(server.premiumCampaignBegin)),
					GameServer.row("key", "premium_buy_campaign_end_time", "value", String.valueOf(server.premiumCampaignEnd))));
			return data;
		});
	}
}
