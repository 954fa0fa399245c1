/*
 * Holds the town game's live client state in one static GameData instance: user, player, session
 * and time records, option flags, an in-memory string pref map and many linked lists of game
 * records, all reached through static methods. Server reply objects arrive through the apply
 * methods. These look up an existing record by a key field and either overwrite it in place or
 * append a new one; for fields, placements and rewards they drop the record once its quantity
 * falls to zero or below. Lookups, removals and filtered copies scan the lists linearly and cast
 * each element to the one class that list holds. initGameData must run before any state accessor,
 * and resetTownData swaps in a fresh instance that keeps only userInfo, while options and login
 * flags persist through PreferenceHelper.
 */
package com.jalrimex.town.data;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrimex.town.common.Engine;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.story.StoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The static methods below act on whichever object the instance field holds at the moment of the
 * call, so list references obtained before initGameData or resetTownData keep pointing at the old
 * instance's lists.
 */
public class GameData {
	/**
	 * Stays null until initGameData runs; the state accessors dereference it directly, so calling
	 * them earlier throws NullPointerException.
	 */
	protected static GameData instance;
	
	protected TimeRangeRecord timeInfo; 
	protected TextCountRecord playerInfo; 
	protected TownObject userInfo;
	protected SessionInfo sessionInfo;
	protected FlagRecord options;
	
	/**
	 * Holds five more lists (items, blocks, orders, events, rewards) and four flags, all rewritten
	 * by applyMasterSnapshot and reached through getCalendarList to getHarvestList.
	 */
	protected DataCollections gameState;
	/**
	 * The lists are raw types and each finder casts elements to one class, so buildings must hold
	 * MapEntry, items BuildingInstance, fields BuildingEntry, placements CropStorageItem,
	 * inventory InventoryItem and rewards IntPairRecord, or a ClassCastException follows.
	 */
	protected List buildings;
	protected List items;
	protected List facilities;
	protected List placements;
	protected List fields;
	protected List inventory;
	protected List rewards;
	/**
	 * quests hold PlayerQuest, notices AwardEntry, schedules Work, characters Character3 and
	 * events Announcement2, as their finders cast them.
	 */
	protected List quests;
	protected List notices;
	protected List schedules;
	protected List characters;
	protected List events;
	/**
	 * pendingRemovals holds CountRecord and messages holds CompositeItem; getEventList returns
	 * messages, while clearEventList empties pendingRemovals.
	 */
	protected List pendingRemovals;
	protected List messages;
	/**
	 * parties, guests, requestQueue, spawnQueue, pendingGuests and pendingVisitors hold GachaItem,
	 * friends hold Friend2 and sellers GachaListEntry; requestQueue, spawnQueue and
	 * pendingVisitors are drained head-first by their poll methods.
	 */
	protected List parties;
	protected List friends;
	protected List requestQueue;
	protected List guests;
	protected List spawnQueue;
	protected List pendingGuests;
	protected List pendingVisitors;
	protected List sellers;
	/**
	 * bonusTime and savedTime are set by their setters and zeroed together with the seller list in
	 * resetSellerState.
	 */
	protected long bonusTime;
	protected long savedTime;
	/**
	 * tags hold EventQuestProgress keyed by subject, campaigns hold NamedRecord or its MasterData
	 * and TextEntry2 forms keyed by name, and campaignEntries hold NamedValueRecord, built as
	 * LevelRecord for value 4.
	 */
	protected List tags;
	protected List campaigns;
	protected List campaignEntries;
	/**
	 * A String-to-String map kept only in memory; applyPlacementCount fills it, and the premium
	 * campaign checks parse a boolean and two long values out of it.
	 */
	protected Map prefs;
	
	protected boolean ready;
	/**
	 * Stage id chosen by setCurrentSlot; findStageById compares it with MapEntry.item, and it
	 * stays at -1 until setCurrentSlot is called.
	 */
	protected int currentSlot;
	
	/**
	 * Protected, so new state comes from initGameData or resetTownData; every list starts empty
	 * and ready starts false.
	 */
	protected GameData() {
		timeInfo = new TimeRangeRecord();
		playerInfo = new TextCountRecord();
		userInfo = new TownObject();
		sessionInfo = new SessionInfo();
		options = new FlagRecord();
	
		gameState = new DataCollections();
		buildings = new LinkedList();
		items = new LinkedList();
		facilities = new LinkedList();
		placements = new LinkedList();
		fields = new LinkedList();
		inventory = new LinkedList();
		rewards = new LinkedList();
		quests = new LinkedList();
		notices = new LinkedList();
		schedules = new LinkedList();
		characters = new LinkedList();
		events = new LinkedList();
		pendingRemovals = new LinkedList();
		messages = new LinkedList();
		parties = new LinkedList();
		friends = new LinkedList();
		requestQueue = new LinkedList();
		guests = new LinkedList();
		spawnQueue = new LinkedList();
		pendingGuests = new LinkedList();
		pendingVisitors = new LinkedList();
		sellers = new LinkedList();
		bonusTime = 0;
		savedTime = 0;
		tags = new LinkedList();
		campaigns = new LinkedList();
		campaignEntries = new LinkedList();
		prefs = new HashMap();
	
		ready = false;
		
		currentSlot = -1;
	}
	
	//-----------------------------------
	// Simple queries
	//-----------------------------------
	public static TownObject getUserInfo() { return instance.userInfo; }
	/**
	 * These getters return the live records held by the current instance, not copies, so field
	 * changes made by callers become shared state at once.
	 */
	public static SessionInfo getSessionInfo() { return instance.sessionInfo; }
	public static TextCountRecord getPlayerInfo() { return instance.playerInfo; }
	public static TimeRangeRecord getTimeInfo() { return instance.timeInfo; }
	public static DataCollections getGameState() { return instance.gameState; }
	public static FlagRecord getOptions() { return instance.options; }
	public static boolean isReady() { return instance.ready; }
	
	//-----------------------------------
	// Simple list records
	//-----------------------------------
	public static List getEventList() { 
		return instance.messages; 
	}
	
	/**
	 * This and the next four getters return lists inside gameState, which applyMasterSnapshot
	 * clears and refills as a whole.
	 */
	public static List getCalendarList() { 
		return instance.gameState.items; 
	}
	
	public static List getGrowthList() { 
		return instance.gameState.blocks; 
	}
	
	public static List getSeedList() { 
		return instance.gameState.orders; 
	}
	
	public static List getRecipeList() { 
		return instance.gameState.events; 
	}
	
	public static List getHarvestList() { 
		return instance.gameState.rewards; 
	}
	
	/**
	 * Typed as BuildingInstance although the underlying list is raw; it is the live list, so
	 * adding through it has the same effect as addItem.
	 */
	public static List<BuildingInstance> getItemList() { 
		return instance.items; 
	}
	
	public static List getRewardList() { 
		return instance.rewards; 
	}
	
	public static void clearItemList() { 
		instance.items.clear(); 
	}
	
	public static List getFacilityList() { 
		return instance.facilities; 
	}
	
	public static void clearFacilityList() { 
		instance.facilities.clear(); 
	}
	
	public static List getPlacementList() { 
		return instance.placements; 
	}
	
	public static List getFieldList() { 
		return instance.fields; 
	}
	
	/**
	 * Returns the inventory list of InventoryItem records.
	 */
	public static List getCropList() { 
		return instance.inventory; 
	}
	
	public static void clearCropList() { 
		instance.inventory.clear(); 
	}
	
	public static List getQuestList() { 
		return instance.quests; 
	}
	
	public static void clearQuestList() { 
		instance.quests.clear(); 
	}
	
	public static List getNoticeList() { 
		return instance.notices; 
	}
	
	public static void clearNoticeList() { 
		instance.notices.clear(); 
	}
	
	public static List getScheduleList() { 
		return instance.schedules; 
	}
	
	public static List getBuildingList() { 
		return instance.buildings; 
	}
	
	public static void clearBuildingList() { 
		instance.buildings.clear(); 
	}
	
	/**
	 * Counts MapEntry stage records, since buildings is the list addStage appends to.
	 */
	public static int getBuildingCount() {
		return instance.buildings.size();
	}
	
	/**
	 * Returns the characters list of Character3 records, not the MapEntry stages kept in
	 * buildings.
	 */
	public static List getStageList() { 
		return instance.characters; 
	}
	
	public static void clearStageList() { 
		instance.characters.clear(); 
	}
	
	public static List getEventEntryList() { 
		return instance.events; 
	}
	
	public static void clearEventEntryList() { 
		instance.events.clear(); 
	}
	
	/**
	 * Empties pendingRemovals; clearEventQueue below empties messages, and clearEventEntryList
	 * empties events.
	 */
	public static void clearEventList() { 
		instance.pendingRemovals.clear(); 
	}
	
	public static void clearEventQueue() { 
		instance.messages.clear(); 
	}
	
	public static List getPartyList() { 
		return instance.parties; 
	}
	
	public static void clearPartyList() { 
		instance.parties.clear(); 
	}
	
	public static List getFriendList() { 
		return instance.friends; 
	}
	
	public static void clearFriendList() { 
		instance.friends.clear(); 
	}
	
	public static List getGuestList() { 
		return instance.guests; 
	}
	
	public static void clearGuestList() { 
		instance.guests.clear(); 
	}
	
	public static List getPendingGuestList() { 
		return instance.pendingGuests; 
	}
	
	public static void clearPendingGuests() { 
		instance.pendingGuests.clear(); 
	}
	
	/**
	 * Adds the count of each pending guest, so counts 2 and 3 give 5; an empty list gives 0.
	 */
	public static int getPendingGuestTotal() {
		int sum = 0;
		for(Iterator i = instance.pendingGuests.iterator(); i.hasNext(); ) {
			GachaItem o = (GachaItem)i.next();
			sum = o.count + sum;
		}
		return sum;
	}
	
	/**
	 * Same sum, over guests instead of pendingGuests.
	 */
	public static int getTotalGuestCount() {
		int sum = 0;
		for(Iterator i = instance.guests.iterator(); i.hasNext(); ) {
			GachaItem o = (GachaItem)i.next();
			sum = o.count + sum;
		}
		return sum;
	}
	
	public static List getSellerList() { 
		return instance.sellers; 
	}
	
	public static List getActivityList() { 
		return instance.campaigns; 
	}
	
	public static void clearActivityList() { 
		instance.campaigns.clear(); 
	}
	
	public static List getTagList() { 
		return instance.tags; 
	}
	
	public static void clearTags() { 
		instance.tags.clear(); 
	}
	
	public static List getCampaignEntryList() { 
		return instance.campaignEntries; 
	}
	
	public static void clearCampaignEntries() { 
		instance.campaignEntries.clear(); 
	}
	
	//-----------------------------------
	// Simple queue operations
	//-----------------------------------
	public static boolean addPendingVisitor(GachaItem v) { 
		// Appends to requestQueue, not pendingVisitors; pollRequestQueue takes from the head, so
		// the queue is first in, first out.
		return instance.requestQueue.add(v); 
	}
	/**
	 * The size check only covers an empty queue, which returns null; on a non-empty queue the
	 * index must still be below the size, or List.get throws IndexOutOfBoundsException.
	 */
	public static GachaItem getFirstQueued(int index) {
		List q = instance.requestQueue;
		return q.size() > 0 ? (GachaItem)q.get(index) : null; 
	}
	/**
	 * Removes and returns the head entry, or null when the queue is empty; on a LinkedList
	 * remove(0) takes constant time.
	 */
	public static GachaItem pollRequestQueue() {
		List rq = instance.requestQueue;
		GachaItem obj = null;
		if(rq.size() > 0) {
			obj = (GachaItem)rq.get(0);
			rq.remove(0);
		}
		return obj;
	}
	public static void clearRequestQueue() { 
		instance.requestQueue.clear(); 
	}
	
	public static boolean addSpawn(GachaItem v) { 
		return instance.spawnQueue.add(v); 
	}
	
	/**
	 * Same rule as getFirstQueued, over spawnQueue, which addSpawn and addGuestDirect feed.
	 */
	public static GachaItem getFirstSpawn(int index) { 
		List c = instance.spawnQueue;
		return c.size() > 0 ? (GachaItem)c.get(index) : null;
	}
		
	/**
	 * Head-first removal from spawnQueue, returning null when it is empty.
	 */
	public static GachaItem pollSpawnQueue() {
		List sq = instance.spawnQueue;
		GachaItem obj = null;
		if(sq.size() > 0)
		{
			obj = (GachaItem)sq.get(0);
			sq.remove(0);
		}
		return obj;
	}
	
	public static void clearSpawnQueue() { 
		instance.spawnQueue.clear(); 
	}
	
	/**
	 * Goes to pendingGuests, the list that getPendingGuestTotal sums and getFirstTicket reads.
	 */
	public static boolean addPendingGuest(GachaItem g) {
		return instance.pendingGuests.add(g);
	}
	
	/**
	 * Goes to pendingVisitors, which getFirstPending reads and pollPendingVisitor drains.
	 */
	public static boolean addPendingVisitorDirect(GachaItem g) {
		return instance.pendingVisitors.add(g);
	}
	
	public static GachaItem getFirstPending(int index) { 
		List c = instance.pendingVisitors;
		return c.size() > 0 ? (GachaItem)c.get(index) : null;
	}
		
	public static GachaItem pollPendingVisitor() {
		List sq = instance.pendingVisitors;
		GachaItem obj = null;
		if(sq.size() > 0)
		{
			obj = (GachaItem)sq.get(0);
			sq.remove(0);
		}
		return obj;
	}
		
	public static void clearPendingVisitors() { 
		instance.pendingVisitors.clear(); 
	}

	/**
	 * Same empty-list rule as the queue peeks, over guests.
	 */
	public static GachaItem getFirstGuest(int index) { 
		List c = instance.guests;
		return c.size() > 0 ? (GachaItem)c.get(index) : null;
	}
	
	/**
	 * Same rule, over pendingGuests.
	 */
	public static GachaItem getFirstTicket(int index) { 
		List c = instance.pendingGuests;
		return c.size() > 0 ? (GachaItem)c.get(index) : null;
	}
	
	//-----------------------------------
	// Options
	//-----------------------------------
	public static void applySoundOptions(Context context) {
		FlagRecord o = instance.options;
		if(o.flagB)
			SoundHelper.unmute();
		else
			SoundHelper.mute();
		setAppLanguage(context, o.count);
	}
	
	/**
	 * A missing key falls back to a default: true for each of the three flags and
	 * getDeviceLanguage for the language number.
	 */
	public static void loadOptions(Context context) {
		FlagRecord o = instance.options;
		o.flagA = PreferenceHelper.getBoolean2(context, "option_chara_enable", true);
		o.flagB = PreferenceHelper.getBoolean2(context, "option_sound_enable", true);
		o.flagC = PreferenceHelper.getBoolean2(context, "option_harvest_enable", true);
		o.count = PreferenceHelper.getInt2(context, "option_language", getDeviceLanguage());
	}
	
	/**
	 * Writes under the same four keys that loadOptions reads, so a key renamed in one place must
	 * be renamed in both.
	 */
	public static void saveOptions(Context context) {
		FlagRecord o = instance.options;
		PreferenceHelper.putBoolean2(context, "option_chara_enable", o.flagA);
		PreferenceHelper.putBoolean2(context, "option_sound_enable", o.flagB);
		PreferenceHelper.putBoolean2(context, "option_harvest_enable", o.flagC);
		PreferenceHelper.putInt2(context, "option_language", o.count);
	}
	
	/**
	 * Changes only the in-memory options; nothing is written until saveOptions runs.
	 */
	public static void resetOptions() {
		FlagRecord o = instance.options;
		o.flagA = true;
		o.flagB = true;
		o.flagC = true;
		o.count = getDeviceLanguage();
	}
	
	//-----------------------------------
	// Language
	//-----------------------------------
	public static int getDeviceLanguage() {
		Locale l = Locale.getDefault();
		DebugLog.debug("GameData", "getAppLanguage: " + l);

		int lang = 1;
		if(l.getLanguage().equals(Locale.JAPANESE.getLanguage()))
			lang = 1;
		else
			lang = 2;

		if(l.getLanguage().equals(Locale.ENGLISH.getLanguage()))
			lang = 2;

		return lang;
	}

	/**
	 * Language 1 selects Japanese and 2 English; any other number keeps the current default locale
	 * but still reapplies it. The change sets the process-wide default locale and updates the
	 * resources configuration, so strings loaded afterward follow it.
	 */
	public static void setAppLanguage(Context context, int langNo) {
		Locale l = Locale.getDefault();
		switch(langNo) {
		case 1:
			l = Locale.JAPANESE;
			break;
		case 2:
			l = Locale.ENGLISH;
			break;
		}
		DebugLog.debug("GameData", "setAppLanguage: " + l);

		Locale.setDefault(l);
		Configuration config = new Configuration();
		config.locale = l;
		context.getResources().updateConfiguration(config, null);	
	}
	
	/**
	 * Indexes a three-entry table: 0 to 2 return an entry, 3 or more return null, and a negative
	 * number throws ArrayIndexOutOfBoundsException from the array access.
	 */
	public static String getLanguageName(int langNo) {
		String[] names = new String[] { 
			"none",
			"android",
			"iOS"
		};
		if(langNo < names.length)
			return names[langNo];
		return null;
	}
	
	/**
	 * Returns the table entry at index 1.
	 */
	public static String getJapaneseName() {
		return getLanguageName(1);
	}
	
	//-----------------------------------
	// Prefs
	//-----------------------------------
	public static String putPref(String key, String value) {
		// Returns the value previously stored under the key, or null if there was none.
		return (String)instance.prefs.put(key, value);
	}
	
	public static String getPref(String key) {
		return (String)instance.prefs.get(key);
	}
	
	public static boolean hasPref(String key) {
		// Tests the value rather than the key, so a key stored with a null value counts as absent.
		return instance.prefs.get(key) != null;
	}
	
	public static void clearPrefs() {
		instance.prefs.clear();
	}
	
	//-----------------------------------
	// Logic, Special Access
	//-----------------------------------
	public static void initGameData() {
		// Replaces any existing instance, discarding all lists, options and records held in
		// memory; nothing is persisted here.
		instance = new GameData();
	}

	/** A new town's data before Init: everything starts again but the signed-in player's info (id, session). */
	public static void resetTownData() {
		// The TownObject reference is read before instance is replaced and then set on the new
		// object, so session, options, time and all lists start over while userInfo stays the very
		// same object.
		TownObject user = instance.userInfo;
		instance = new GameData();
		instance.userInfo = user;
	}
	
	/**
	 * Returns the weight of the stage whose item equals the current slot; unlike the next three
	 * methods it reads the entry without a null check, so such a stage must exist.
	 */
	public static int getCurrentStage() {
		MapEntry w = findStageById(getCurrentSlot());
		return w.weight;
	}
	
	/**
	 * 0 when no stage matches the current slot.
	 */
	public static long getCurrentStageTime() {
		MapEntry w = findStageById(getCurrentSlot());
		return w != null ? w.expires : 0;
	}
	
	/**
	 * -1 when no stage matches the current slot.
	 */
	public static int getCurrentStageLevel() {
		MapEntry w = findStageById(getCurrentSlot());
		return w != null ? w.count : -1;
	}
	
	public static MapEntry getCurrentStageObject() {
		return findStageById(getCurrentSlot());
	}
	
	public static int getCurrentSlot() { return instance.currentSlot; }
	public static void setCurrentSlot(int slot) { instance.currentSlot = slot; }
	public static void setReady(boolean t) { instance.ready = t; }

	/**
	 * endTime is added to startTime by getPlayTime, so zeroing it makes play time equal the given
	 * server time; resumeGame on MainActivity then runs before the caller applies anything else.
	 */
	public static void resetTimeState(long startTime) {
		instance.timeInfo.startTime = startTime;
		instance.timeInfo.endTime = 0;
		MainActivity.resumeGame();
	}
	
	/**
	 * Needs the stored login flag, a non-zero startTime from resetTimeState, and the three user
	 * strings that applyUserInfo sets.
	 */
	public static boolean isGameReady(Context context) {
		TimeRangeRecord t = instance.timeInfo;
		TownObject u = instance.userInfo;
		return isLoggedIn(context) && t.startTime != 0 && u.name != null && u.label != null && u.description != null;
	}
	/**
	 * The time checks below compare against this sum: startTime 1000 with endTime 30 gives 1030.
	 */
	public static long getPlayTime() {
		TimeRangeRecord t = getTimeInfo();
		return t.startTime + t.endTime;
	}
	
	public static long getSavedTime() {
		return instance.savedTime;
	}
	
	public static void setBonusTime(long t) {
		instance.bonusTime = t;
	}
	
	public static void setSavedTime(long t) {
		instance.savedTime = t;
	}
	
	/**
	 * Clears the seller list and both stored times together.
	 */
	public static void resetSellerState() {
		instance.sellers.clear();
		instance.bonusTime = 0;
		instance.savedTime = 0;
	}
	
	/**
	 * x of the level table row for the player's level, or -1 when the table has no row for that
	 * level.
	 */
	public static int getCurrentLevelRank() {
		LevelConfig info = GameTables.findGoal(instance.userInfo.level);
		return info != null ? info.x : -1;
	}
	
	/**
	 * Walks the level table upward one level at a time: with level 5 at rank 2, levels 6 and 7 at
	 * rank 2 and level 8 at rank 3, it returns 8. Reaching a level with no row first returns -1.
	 * When the current level has no row, the rank is -1, so the first following row with x above
	 * -1 wins.
	 */
	public static int getNextLevel() {
		TownObject u = instance.userInfo;
		int rank = getCurrentLevelRank();
		int level = u.level + 1;
		// First level above the current one whose rank exceeds the current rank
		while(true) {
			LevelConfig info = GameTables.findGoal(level);
			if(info == null || info.x > rank)
				return info == null ? -1 : level;
			level++;
		}
	}
	
	public static int getCurrentLevelLimit() {
		// Reads the row without a null check, so the player's level must exist in the level table,
		// whereas getCurrentLevelRank returns -1 instead.
		return GameTables.findGoal(instance.userInfo.level).x;
	}
	
	/**
	 * The friend limit of the player's level, from the level table.
	 */
	public static long getMasterLevelExp() {
		// Reads z of the level row; like getCurrentLevelLimit it needs the row to exist.
		return GameTables.findGoal(instance.userInfo.level).z;
	}
	
	public static boolean isLevelLimitReached() {
		TownObject u = instance.userInfo;
		LevelConfig info = GameTables.findGoal(u.level);
		// frame holds friendCount from applyUserSettings, so with x at 20 a count of 20 or more
		// returns true; the level row must exist.
		return u.frame >= info.x;
	}
	
	public static void removeItemById(int id) {
		// Iterator.remove lets matches be dropped mid-scan without
		// ConcurrentModificationException, and every entry with the id is removed, not only the
		// first.
		for(Iterator i = instance.items.iterator(); i.hasNext(); ) {
			BuildingInstance o = (BuildingInstance)i.next();
			if(o.id == id)
				i.remove();
		}
	}
	
	public static void removePlacementById(int id) {
		for(Iterator i = instance.placements.iterator(); i.hasNext(); ) {
			CropStorageItem o = (CropStorageItem)i.next();
			if(o.id == id)
				i.remove();
		}
	}
	
	public static void removeFieldById(int id) {
		// Fields are keyed by left, the same key findFieldById and applyField use.
		for(Iterator i = instance.fields.iterator(); i.hasNext(); ) {
			BuildingEntry o = (BuildingEntry)i.next();
			if(o.left == id)
				i.remove();
		}
	}
	
	public static void removeRewardById(int id) {
		// Rewards are keyed by first, the item type that findRewardByType also matches.
		for(Iterator i = instance.rewards.iterator(); i.hasNext(); ) {
			IntPairRecord o = (IntPairRecord)i.next();
			if(o.first == id)
				i.remove();
		}
	}
	
	public static void removeInventoryById(int id) {
		// Matches code, while findInventoryByType and applyInventoryItem match type.
		for(Iterator i = instance.inventory.iterator(); i.hasNext(); ) {
			InventoryItem o = (InventoryItem)i.next();
			if(o.code == id)
				i.remove();
		}
	}
	
	public static void removeEventById(int id) {
		// Matches sender, the key that findEventById and applyEventEntry use.
		for(Iterator i = instance.events.iterator(); i.hasNext(); ) {
			Announcement2 o = (Announcement2)i.next();
			if(o.sender == id)
				i.remove();
		}
	}
	
	/**
	 * The finders scan their list from the start, return the first match and return null when none
	 * matches; with duplicate keys only the earliest entry is ever seen.
	 */
	public static BuildingInstance findItemById(int id) {
		for(Iterator i = instance.items.iterator(); i.hasNext(); ) {
			BuildingInstance o = (BuildingInstance)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static BuildingEntry findFieldById(int id) {
		for(Iterator i = instance.fields.iterator(); i.hasNext(); ) {
			BuildingEntry o = (BuildingEntry)i.next();
			if(o.left == id)
				return o;
		}
		return null;
	}
	
	/**
	 * Compares x with width and y with height.
	 */
	public static BuildingEntry findFieldAt(int x, int y) {
		for(Iterator i = instance.fields.iterator(); i.hasNext(); ) {
			BuildingEntry o = (BuildingEntry)i.next();
			if(o.width == x && o.height == y)
				return o;
		}
		return null;
	}
	
	public static EventQuestProgress findTagByKey(String key) {
		for(Iterator i = instance.tags.iterator(); i.hasNext(); ) {
			EventQuestProgress o = (EventQuestProgress)i.next();
			// equals is called on the stored subject, so a null key matches nothing and returns
			// null.
			if(o.subject.equals(key))
				return o;
		}
		return null;
	}
	
	public static NamedValueRecord findCampaignEntryByKey(String key) {
		for(Iterator i = instance.campaignEntries.iterator(); i.hasNext(); ) {
			NamedValueRecord o = (NamedValueRecord)i.next();
			if(o.name.equals(key))
				return o;
		}
		return null;
	}
	
	public static CropStorageItem findPlacementById(int id) {
		for(Iterator i = instance.placements.iterator(); i.hasNext(); ) {
			CropStorageItem o = (CropStorageItem)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	/**
	 * The (typeId, zIndex) pair is the key applyPlacement uses to find an existing placement.
	 */
	public static CropStorageItem findPlacementAt(int id, int level) {
		for(Iterator i = instance.placements.iterator(); i.hasNext(); ) {
			CropStorageItem o = (CropStorageItem)i.next();
			if(o.typeId == id && o.zIndex == level)
				return o;
		}
		return null;
	}
	
	public static InventoryItem findInventoryByType(int type) {
		for(Iterator i = instance.inventory.iterator(); i.hasNext(); ) {
			InventoryItem o = (InventoryItem)i.next();
			if(o.type == type)
				return o;
		}
		return null;
	}
	
	public static IntPairRecord findRewardByType(int type) {
		for(Iterator i = instance.rewards.iterator(); i.hasNext(); ) {
			IntPairRecord o = (IntPairRecord)i.next();
			if(o.first == type)
				return o;
		}
		return null;
	}
	
	/**
	 * 0 when the item type has no record, which is also the case after applyReward removes a
	 * record whose count fell to zero or below.
	 */
	public static int getRewardCount(int type) {
		IntPairRecord r = findRewardByType(type);
		return r != null ? r.second : 0;
	}
	
	public static NamedRecord findActivityByKey(String key) {
		for(Iterator i = instance.campaigns.iterator(); i.hasNext(); ) {
			NamedRecord o = (NamedRecord)i.next();
			if(o.name.equals(key))
				return o;
		}
		return null;
	}
	
	/**
	 * Stages are matched on item here, on weight in findMapEntry and on count in findStageByLevel.
	 */
	public static MapEntry findStageById(int id) {
		for(Iterator i = instance.buildings.iterator(); i.hasNext(); ) {
			MapEntry o = (MapEntry)i.next();
			if(o.item == id)
				return o;
		}
		return null;
	}
	
	public static MapEntry findMapEntry(int mapId) {
		for(Iterator i = instance.buildings.iterator(); i.hasNext(); ) {
			MapEntry o = (MapEntry)i.next();
			if(o.weight == mapId)
				return o;
		}
		return null;
	}
	
	public static MapEntry findStageByLevel(int level) {
		for(Iterator i = instance.buildings.iterator(); i.hasNext(); ) {
			MapEntry o = (MapEntry)i.next();
			if(o.count == level)
				return o;
		}
		return null;
	}
	
	public static Announcement2 findEventById(int id) {
		for(Iterator i = instance.events.iterator(); i.hasNext(); ) {
			Announcement2 o = (Announcement2)i.next();
			if(o.sender == id)
				return o;
		}
		return null;
	}
	
	/**
	 * Notices are keyed by kind, matching applyNotice.
	 */
	public static AwardEntry findMessageById(int id) {
		for(Iterator i = instance.notices.iterator(); i.hasNext(); ) {
			AwardEntry o = (AwardEntry)i.next();
			if(o.kind == id)
				return o;
		}
		return null;
	}
	
	/**
	 * Friends are keyed by rareRank, matching applyFriend.
	 */
	public static Friend2 findFriendById(int id) {
		for(Iterator i = instance.friends.iterator(); i.hasNext(); ) {
			Friend2 o = (Friend2)i.next();
			if(o.rareRank == id)
				return o;
		}
		return null;
	}
	
	public static Facility findFacilityById(int id) {
		for(Iterator i = instance.facilities.iterator(); i.hasNext(); ) {
			Facility o = (Facility)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static GachaItem findPendingGuestById(int id) {
		for(Iterator i = instance.pendingGuests.iterator(); i.hasNext(); ) {
			GachaItem o = (GachaItem)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static GachaItem findGuestById(int id) {
		for(Iterator i = instance.guests.iterator(); i.hasNext(); ) {
			GachaItem o = (GachaItem)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static GachaItem findPartyById(int id) {
		for(Iterator i = instance.parties.iterator(); i.hasNext(); ) {
			GachaItem o = (GachaItem)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static GachaListEntry findSellerById(int id) {
		for(Iterator i = instance.sellers.iterator(); i.hasNext(); ) {
			GachaListEntry o = (GachaListEntry)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	/**
	 * The boolean must equal the stored active flag, so one questId can have two records, one per
	 * flag value; applyQuest keeps them apart the same way.
	 */
	public static PlayerQuest findQuestById(int id, boolean finished) {
		for(Iterator i = instance.quests.iterator(); i.hasNext(); ) {
			PlayerQuest o = (PlayerQuest)i.next();
			if(o.questId == id && o.active == finished)
				return o;
		}
		return null;
	}
	
	public static Character3 findCharacterById(int id) {
		for(Iterator i = instance.characters.iterator(); i.hasNext(); ) {
			Character3 o = (Character3)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static Character3 findCharacterByCode(int code) {
		for(Iterator i = instance.characters.iterator(); i.hasNext(); ) {
			Character3 o = (Character3)i.next();
			if(o.code == code)
				return o;
		}
		return null;
	}
	
	public static Work findWorkById(int id) {
		for(Iterator i = instance.schedules.iterator(); i.hasNext(); ) {
			Work o = (Work)i.next();
			if(o.id == id)
				return o;
		}
		return null;
	}
	
	public static boolean addCampaignEntry(NamedValueRecord e) {
		return instance.campaignEntries.add(e);
	}
	
	public static boolean addTag(EventQuestProgress t) {
		return instance.tags.add(t);
	}
	
	public static boolean addActivity(NamedRecord obj) {
		return instance.campaigns.add(obj);
	}
	
	//-----------------------------------
	// Sorted and filtered lists
	//-----------------------------------
	public static BuildingEntry[] getSortedFields() {
		List source = instance.fields;
		List items = new ArrayList();
		for(Iterator i = source.iterator(); i.hasNext(); )
			items.add(i.next());		
		Collections.sort(items, new BuildingEntryComparator());
		
		BuildingEntry[] objects = new BuildingEntry[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	/**
	 * Classifies each placement by its building row: type 1 takes categories 1, 3, 6, 7 or 8 with
	 * sizeName below 3, type 2 the same categories with sizeName above 2, type 3 categories 2 or 5
	 * and type 4 category 4. A category 3 building of size 2 lands in type 1; any other type
	 * number gives an empty array. Each placement's typeId must have a building row, as w is read
	 * unchecked.
	 */
	public static CropStorageItem[] getPlacementsFiltered(int type) {
		List source = instance.placements;
		List items = new ArrayList();
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			CropStorageItem o = (CropStorageItem)i.next();
			BuildingInfo w = GameTables.findBuilding(o.typeId);
			switch(type) {
			case 1:
				if( (w.categoryName == 1 || w.categoryName == 3 || w.categoryName == 6 || w.categoryName == 7 || w.categoryName == 8) && w.sizeName < 3 )
					items.add(o);
				break;
			case 2:
				if( (w.categoryName == 1 || w.categoryName == 3 || w.categoryName == 6 || w.categoryName == 7 || w.categoryName == 8) && w.sizeName > 2 )
					items.add(o);
				break;
			case 3:
				if(w.categoryName == 2 || w.categoryName == 5)
					items.add(o);
				break;
			case 4:
				if(w.categoryName == 4)
					items.add(o);
				break;
			}
		}
		// Sorting happens after filtering, by CropStorageItemComparator.
		Collections.sort(items, new CropStorageItemComparator());
		
		CropStorageItem[] objects = new CropStorageItem[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	public static InventoryItem[] getSortedCrops() {
		List source = instance.inventory;
		List items = new ArrayList();
		for(Iterator i = source.iterator(); i.hasNext(); )
			items.add(i.next());		
		Collections.sort(items, new InventoryItemComparator());
		
		InventoryItem[] objects = new InventoryItem[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	/**
	 * Keeps list order without sorting, matching the building row's sizeKind against the argument;
	 * each typeId needs a building row.
	 */
	public static BuildingInstance[] getItemsByType(int type) {
		List source = instance.items;
		List items = new ArrayList();
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			BuildingInstance o = (BuildingInstance)i.next();
			BuildingInfo w = GameTables.findBuilding(o.typeId);
			if(w.sizeKind == type)
				items.add(o);
		}
		
		BuildingInstance[] objects = new BuildingInstance[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	/**
	 * Same scan, matching categoryName instead of sizeKind.
	 */
	public static BuildingInstance[] getItemsByCategory(int c) {
		List source = instance.items;
		List items = new ArrayList();
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			BuildingInstance o = (BuildingInstance)i.next();
			BuildingInfo w = GameTables.findBuilding(o.typeId);
			if(w.categoryName == c)
				items.add(o);
		}
		
		BuildingInstance[] objects = new BuildingInstance[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	/**
	 * -1 returns every reward, while other values keep rewards whose item row has that useName;
	 * the item row is fetched for each reward, -1 included.
	 */
	public static IntPairRecord[] getRewardsByType(int type) {
		List source = instance.rewards;
		List items = new ArrayList();
		ItemInfo2 w;
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			IntPairRecord o = (IntPairRecord)i.next();
			w = GameTables.getItem(o.first);
			switch(type) {
			case -1:
				items.add(o);
				break;
			default:
				if(w.useName == type)
					items.add(o);
				break;
			}
		}
		
		IntPairRecord[] objects = new IntPairRecord[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	/**
	 * -1 in either argument skips that test: (3, -1) keeps every reward of category 3, (-1, 2)
	 * every reward with useName 2, and (3, 2) only those matching both.
	 */
	public static IntPairRecord[] getRewardsFiltered(int type, int subtype) {
		List source = instance.rewards;
		List items = new ArrayList();
		ItemInfo2 w;
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			IntPairRecord o = (IntPairRecord)i.next();
			w = GameTables.getItem(o.first);
			if(type != -1 && w.categoryName != type)
				continue;
			if(subtype != -1 && w.useName != subtype)
				continue;
			items.add(o);
		}
		
		IntPairRecord[] objects = new IntPairRecord[items.size()];
		items.toArray(objects);
		return objects;
	}
	
	//-----------------------------------
	// Quests and events
	//-----------------------------------
	public static boolean isQuestDone(int id, boolean isEvent) {
		// Done means stage 3; isEvent is matched against the quest's active flag through
		// findQuestById.
		PlayerQuest o = findQuestById(id, isEvent);
		return o != null && o.stage == 3;
	}
	
	public static boolean isEventNoticeNeeded(Context context, String tag) {
		boolean result = false;
		// Only entries with value 4 count, and applyCampaignEntry builds those as LevelRecord,
		// which makes the cast hold. Then an unset "<tag>_event_description_flag" pref or a rank
		// above 0 makes the notice needed.
		NamedValueRecord e = findCampaignEntryByKey(tag);
		if(e != null && e.value == 4)
		{
			LevelRecord rec = (LevelRecord)e;
			if(!getBoolFlag(context, String.format("%s_event_description_flag", tag))) 
				result = true;
			if(rec.rank > 0)
				result = true;
		}
		return result;
	}
	
	public static boolean needsStorageCheck(Context context) {
		// True only when no story is playing, the current activity has type 4, and its
		// "<name>_event_storage_check_flag" pref is still false.
		NamedRecord e = getCurrentActivity();
		StoryManager story = StoryManager.getInstance();
		return !story.isPlaying() && e != null && e.count == 4 && !getBoolFlag(context, String.format("%s_event_storage_check_flag", e.name));
	}
	
	//-----------------------------------
	// Campaigns
	//-----------------------------------
	public static long getPremiumCampaignStart() {
		// -1 when the key is absent; a stored value that is not a decimal long makes Long.valueOf
		// throw NumberFormatException.
		if(!hasPref("premium_buy_campaign_start_time"))
			return -1;
		return Long.valueOf(getPref("premium_buy_campaign_start_time")).longValue();
	}
	
	public static long getPremiumCampaignEnd() {
		if(!hasPref("premium_buy_campaign_end_time"))
			return -1;
		return Long.valueOf(getPref("premium_buy_campaign_end_time")).longValue();
	}
	
	public static boolean isPremiumCampaignActive() {
		boolean result = false;
		// Boolean.valueOf accepts "true" in any letter case and treats any other text as false.
		// The window is inclusive at both ends: start 100 and end 200 are active at play times 100
		// and 200 but not 201, and a missing bound (-1) keeps the campaign off.
		if(hasPref("premium_buy_campaign_flag") && Boolean.valueOf(getPref("premium_buy_campaign_flag")).booleanValue()) {
			long t1 = getPremiumCampaignStart();
			long t2 = getPremiumCampaignEnd();
			long p = getPlayTime();
			if(t1 >= 0 && t2 >= 0 && (p >= t1 && p <= t2) )
				result = true;
		}
		return result;
	}
	
	public static boolean isCampaignRunning() {
		// Strict comparison: expiresAt, which applyUserSettings takes from dropItemEndTime, must
		// lie after the play time.
		return instance.userInfo.expiresAt > getPlayTime();
	}
	
	public static NamedRecord getCurrentActivity() {
		// Returns the first campaign in list order whose name passes isTagActive and whose type is
		// 1, 4 or 5; isTagActive checks all records sharing that name, so a same-named record
		// inside its window also qualifies this one.
		List source = instance.campaigns;
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			NamedRecord o = (NamedRecord)i.next();
			if(isTagActive(o.name) && (o.count == 1 || o.count == 4 || o.count == 5) )
				return o;
		}
		return null;
	}
	
	public static NamedValueRecord getCurrentCampaignEntry() {
		// Looks up the entry by the current activity's name; null when no activity is current or
		// it has no entry.
		NamedRecord r = getCurrentActivity();
		if(r != null)
		{
			return findCampaignEntryByKey(r.name);
		}
		return null;
	}
	
	public static int getCurrentActivityType() {
		// -1 when no activity is current.
		NamedRecord r = getCurrentActivity();
		if(r != null)
		{
			return r.count;
		}
		return -1;
	}
	
	public static boolean isInActiveEventRange(int id) {
		// The range is half-open: with left 100 and top 110, 109 is inside and 110 is not. Type 4
		// activities are built as MasterData by applyActivity, so the cast holds for them; size
		// must be set, which buildActivity does only when the source had stats.
		NamedRecord r = getCurrentActivity();
		if(r != null && r.count == 4)
		{
			MasterData m = (MasterData)r;
			int id1 = m.size.left;
			int id2 = m.size.top;
			if(id >= id1 && id < id2)
				return true;
		}
		return false;
	}
	
	public static String getActivityImagePath(String key) {
		// Type 4 reads names.message, type 5 reads detail.subtitle, and other types get the fixed
		// main-menu image, while an unknown key gives the empty string. names and detail are
		// filled only when the source had info or contact parts, so those parts must have been
		// present.
		NamedRecord r = findActivityByKey(key);
		String path;
		if(r != null)
		{
			switch(r.count) {
			case 4:
				path = ((MasterData)r).names.message;
				break;
			case 5:
				path = ((TextEntry2)r).detail.subtitle;
				break;
			default:
				path = "mainmenu/main_event01.png";
				break;
			}
		}
		else
		{
			path = "";
		}
		return path;
	}
	
	public static int getCurrentCampaignRank() {
		// offsetY holds farmCount from applyUserSettings.
		return getUserInfo().offsetY;
	}
	
	public static int getMaxWorkSlots() {
		TownObject u = instance.userInfo;
		// startTime is the ticketGashaRefreshTime taken by applyUserSettings. With it 500 seconds
		// ahead, 500 rounds up to 3 and leaves 7 slots; a startTime in the past leaves 10, and
		// 1801 seconds ahead gives -1.
		long t = getPlayTime();
		int slots = 10;
		// One slot stays locked for every started 180 seconds left until startTime
		return slots - (int)((Math.max(0L, u.startTime - t) + 180 - 1) / 180);
	}
	
	public static boolean isTagActive(String name) {
		List source = instance.campaigns;
		// A bound of 0 or less is open: start 0 with end 500 is active at play time 300 and any
		// earlier time, and start 100 with end 0 is active from 100 on.
		long p = getPlayTime();
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			NamedRecord o = (NamedRecord)i.next();
			if(o.name.equals(name) && (o.startTime <= 0 || p >= o.startTime) && (o.endTime <= 0 || p <= o.endTime) ) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean canUseWorkSlot() {
		// Needs at least one reward of item type 11 and a positive slot count from
		// getMaxWorkSlots.
		return getRewardCount(11) > 0 && getMaxWorkSlots() > 0;
	}
	
	public static boolean hasCampaignNotice(Context context) {
		NamedValueRecord r = getCurrentCampaignEntry();
		if(r != null)
		{
			return isEventNoticeNeeded(context, r.name);
		}
		return false;
	}
	
	public static boolean isStageComplete(int type) {
		// Each ingredient of the type needs a reward count of at least its y; the first shortfall
		// returns false, and an empty ingredient array returns true.
		Ingredient[] obj = GameTables.getItemsOfType(type);
		for(int i = 0; i < obj.length; i++)
		{
			Ingredient e = obj[i];
			if(getRewardCount(e.x) >= e.y)
				continue;
			return false;
		}
		return true;
	}
	
	public static boolean isAwardNoticeOn(Context context) {
		// The stored int must equal 1; a missing key reads as 0.
		return getIntPref(context, "award_notice_flag") == 1;
	}
	
	/**
	 * Inventory entries add their count, while stages add one each when their background (count)
	 * matches the type.
	 */
	public static int countItemsOfType(int type) {
		// Example: inventory entries of type 7 with counts 3 and 2, plus two stages whose count is
		// 7, give 7.
		int sum = 0;

		List source = instance.inventory;
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			InventoryItem o = (InventoryItem)i.next();
			if(o.type == type)
				sum += o.count;
		}

		source = instance.buildings;
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			MapEntry o = (MapEntry)i.next();
			if(o.count == type)
				sum++;
		}

		return sum;
	}

	public static int getFacilityCount(int type) {
		// A facility record with that id wins outright; only without one are the BuildingInstance
		// items of that typeId counted, so a facility count of 0 still returns 0.
		Facility r = findFacilityById(type);
		if(r != null)
		{
			return r.count;
		}

		int sum = 0;
		List source = instance.items;
		for(Iterator i = source.iterator(); i.hasNext(); ) {
			BuildingInstance o = (BuildingInstance)i.next();
			if(o.typeId == type)
				sum++;
		}

		return sum;
	}
	
	public static float getCampaignMultiplier(int flag) {
		TownObject u = instance.userInfo;
		// The bonus applies while scale exceeds 1 and createdAt, taken from profitEndTime, is at
		// or after the play time; 1 + (scale - 1) equals scale, so a scale of 3 gives 3.
		long p = getPlayTime();
		return u.scale > 1 && u.createdAt >= p ? 1 + (u.scale - 1) : 1;
	}
	
	/**
	 * Worked example: a scale bonus of 2 still running, an item with profitAmp 3 and completed set
	 * gives 2 + 2 + 0.5 + (1 - 1) = 4.5. The item must exist, because z is read without a null
	 * check.
	 */
	public static float getItemMultiplier(int itemId) {
		TownObject u = instance.userInfo;
		BuildingInstance z = findItemById(itemId);
		long p = getPlayTime();
		float mult = 1;
		// Starts from the player's scale bonus when it is still running, then adds the item's own
		// amplification above 1 and half a point for a completed item.
		if(u.scale > 1 && u.createdAt >= p)
		    mult = ((u.scale - 1) + 1);
		if(z.profitAmp > 1)
			mult += (z.profitAmp - 1);
		if(z.completed)
			mult += 0.5f;
		
		mult += (getDefaultScale() - 1);
		return mult;
    }
	
	public static float getDefaultScale() {
		return 1.0f;
	}

    public static BuildingInstance findItemByKey(String key) {
    	NamedRecord r = findActivityByKey(key);
    	// Only type 4 activities carry an id range; the first item whose typeId falls in [left,
    	// top) is returned, otherwise null.
    	if(r != null && r.count == 4)
		{
    		MasterData m = (MasterData)r;
			int id1 = m.size.left;
			int id2 = m.size.top;
			List items = getItemList();
			for(Iterator i = items.iterator(); i.hasNext(); ) {
				BuildingInstance o = (BuildingInstance)i.next();
				if(o.typeId >= id1 && o.typeId < id2)
					return o;
			}
		}
		return null;
    }
	
	public static boolean addItem(BuildingInstance item) {
		return instance.items.add(item);
	}
	
	public static List getPendingRemovalList() {
		return instance.pendingRemovals;
	}
	
	public static boolean addInventoryItem(InventoryItem item) {
		return instance.inventory.add(item);
	}
	
	public static boolean addReward(IntPairRecord item) {
		return instance.rewards.add(item);
	}
	
	public static boolean addNotice(AwardEntry notice) {
		return instance.notices.add(notice);
	}
	
	public static boolean addSeller(GachaListEntry seller) {
		return instance.sellers.add(seller);
	}
	
	public static boolean addParty(GachaItem party) {
		return instance.parties.add(party);
	}
	
	public static boolean addFacility(Facility obj) {
		return instance.facilities.add(obj);
	}
	
	public static boolean addPlacement(CropStorageItem obj) {
		return instance.placements.add(obj);
	}
	
	public static boolean addField(BuildingEntry obj) {
		return instance.fields.add(obj);
	}
	
	public static boolean addQuest(PlayerQuest obj) {
		return instance.quests.add(obj);
	}
	
	public static void addPartyDirect(ArmyGroup p) {
		// Converts the group into a GachaItem and appends it to requestQueue.
		addPendingVisitor(new GachaItem(
			p.index, p.exp, p.money, p.coin, p.buildingId, p.itemId, p.itemQuantity, p.rareRank, p.restCount
		));
	}
	
	public static void addPartyFromSpawn(ArmyGroup p) {
		// Converts the group into a GachaItem and appends it to pendingVisitors.
		GachaItem obj = new GachaItem(
			p.index, p.exp, p.money, p.coin, p.buildingId, p.itemId, p.itemQuantity, p.rareRank, p.restCount
		);
		addPendingVisitorDirect(obj);
	}
	
	public static boolean addFriend(Friend2 friend) {
		return instance.friends.add(friend);
	}
	
	public static boolean addCharacter(Character3 obj) {
		return instance.characters.add(obj);
	}
	
	public static boolean addWork(Work obj) {
		return instance.schedules.add(obj);
	}
	
	public static boolean addStage(MapEntry r) {
		return instance.buildings.add(r);
	}
	
	public static boolean addEventEntry(Announcement2 r) {
		return instance.events.add(r);
	}
	
	public static void addMessage(CompositeItem r) {
		// Appends without a duplicate check, whereas applyMessage removes same-kind messages
		// first.
		instance.messages.add(r);
	}
	
	public static boolean addGuest(GachaItem r) {
		return instance.guests.add(r);
	}
	
	public static void addGuestDirect(ArmyGroup g) {
		// Converts the group into a GachaItem and appends it to spawnQueue.
		GachaItem obj = new GachaItem(
			g.index, g.exp, g.money, g.coin, g.buildingId, g.itemId, g.itemQuantity, g.rareRank, g.restCount
		);
		addSpawn(obj);
	}
	
	public static void updatePartyEntry(ArmyGroup t) {
		// Upserts into guests, with index matched against id; the update branch writes the eight
		// fields that the constructor call receives after index.
		GachaItem d = findGuestById(t.index);
		if(d != null)
	    {
			d.x = t.exp;
			d.y = t.money;
			d.type = t.coin;
			d.level = t.buildingId;
			d.state = t.itemId;
			d.startTime = t.itemQuantity;
			d.endTime = t.rareRank;
			d.count = t.restCount;
	    }
		else
		{
			GachaItem obj = new GachaItem(
				t.index, t.exp, t.money, t.coin, t.buildingId, t.itemId, t.itemQuantity, t.rareRank, t.restCount
			);
			addGuest(obj);
		}
	}
	
	public static void updatePartyDirect(ArmyGroup t) {
		// Same upsert, into pendingGuests.
		GachaItem d = findPendingGuestById(t.index);
		if(d != null)
	    {
			d.x = t.exp;
			d.y = t.money;
			d.type = t.coin;
			d.level = t.buildingId;
			d.state = t.itemId;
			d.startTime = t.itemQuantity;
			d.endTime = t.rareRank;
			d.count = t.restCount;
	    }
		else
		{
			GachaItem obj = new GachaItem(
				t.index, t.exp, t.money, t.coin, t.buildingId, t.itemId, t.itemQuantity, t.rareRank, t.restCount
			);
			addPendingGuest(obj);
		}
	}
	
	public static MasterData buildActivity(Entity d) {
		// Casting a null Entity to FullProfile is allowed in Java, so a null argument returns an
		// empty MasterData. Each part of the record is built only when its source part is
		// non-null, leaving that field null otherwise; a non-null progress needs a non-null
		// milestones array.
		MasterData rec = new MasterData();
		FullProfile w = (FullProfile)d;
		if(d != null)
		{
			if(w.stats != null)
			{
				rec.size = new RectRecord();
				rec.size.left = w.stats.attack;
				rec.size.top = w.stats.defense;
				rec.size.right = w.stats.speed;
				rec.size.bottom = w.stats.hp;
			}
			if(w.info != null)
			{
				rec.names = new TextBundle();
				rec.names.label = w.info.name;
				rec.names.message = w.info.nickname;
				rec.names.hint = w.info.email;
				rec.names.icon = w.info.phone;
				rec.names.lines = w.info.tags;
				rec.names.tags = w.info.aliases;
				rec.names.author = w.info.note;
			}
			if(w.friends != null)
			{
				rec.entries = new CatalogEntry[w.friends.length];
				for(int i = 0; i < w.friends.length; i++)
				{
					CatalogEntry r = new CatalogEntry();
					rec.entries[i] = r;
					r.code = w.friends[i].id;
					r.name = w.friends[i].name;
					r.description = w.friends[i].avatar;
					r.icon = w.friends[i].status;
					r.enabled = w.friends[i].online;
				}
			}
			if(w.slots != null)
			{
				rec.links = new LinkRecord[w.slots.length];
				for(int i = 0; i < w.slots.length; i++)
				{
					LinkRecord r = new LinkRecord();
					rec.links[i] = r;
					r.parentId = w.slots[i].index;
					r.childId = w.slots[i].kind;
					r.order = w.slots[i].count;
				}
			}
			if(w.progress != null)
			{
				rec.group = new GroupRecord();
				rec.group.startTime = w.progress.current;
				rec.group.endTime = w.progress.max;
				rec.group.items = new EntryRecord[w.progress.milestones.length];
				for(int i = 0; i < w.progress.milestones.length; i++)
				{
					EntryRecord r = new EntryRecord();
					rec.group.items[i] = r;
					r.key = w.progress.milestones[i].title;
					r.value = w.progress.milestones[i].description;
					r.label = w.progress.milestones[i].icon;
					r.start = w.progress.milestones[i].started;
					r.end = w.progress.milestones[i].ended;
				}
			}
		}
		return rec;
	}

    public static TextEntry2 buildCampaign(Entity d) {
    	// Same null handling: text and detail are built only from non-null identity and contact
    	// parts, and a null argument gives an empty record.
    	TextEntry2 rec = new TextEntry2();
	    Character2 w = (Character2)d;
	    if(d != null)
		{
			if(w.identity != null)
			{
				rec.text = new TextHolder();
				rec.text.value = w.identity.code;
			}
			if(w.contact != null)
			{
				rec.detail = new TextTriple();
				rec.detail.title = w.contact.street;
				rec.detail.subtitle = w.contact.city;
				rec.detail.description = w.contact.zip;
			}
		}
	    return rec;
	}
    
    public static LevelRecord buildCampaignEntry(Unit d) {
    	// A null unit yields a LevelRecord with only its constructor defaults.
    	LevelRecord rec = new LevelRecord();
	    Barracks w = (Barracks)d;
	    if(d != null)
		{
			rec.level = w.hp;
			rec.cost = w.armor;
			rec.duration = w.level;
			rec.unlocked = w.locked;
			rec.rank = w.cost;
		}
	    return rec;
	}
    
	//-----------------------------------
	// Simple events
	//-----------------------------------
	public static void applyCampaignEntry(Unit e) {
		// Removes the entry with the same label first, then always adds a fresh one, so repeated
		// calls with one label leave a single entry, moved to the end of the list. Type 4 builds a
		// LevelRecord carrying level, cost and rank data, and name, value and limit are set
		// afterwards for every type.
		NamedValueRecord r = findCampaignEntryByKey(e.label);
		if(r != null)
			getCampaignEntryList().remove(r);
		switch(e.count) {
		case 4:
			r = buildCampaignEntry(e);
			break;
		default:
			r = new NamedValueRecord();
			break;
		}
        if(r != null)
	    {
        	r.name = e.label;
            r.value = e.count;
            r.limit = e.capacity;
            addCampaignEntry(r);
	    }
	}

	public static void applyActivity(Entity e) {
		// Unlike applyCampaignEntry, it never removes a record with the same name, so applying one
		// activity twice leaves two records and findActivityByKey sees the earlier one. Type 4
		// builds MasterData, type 5 TextEntry2 and others a plain NamedRecord, and name, type and
		// time window are set afterwards.
		NamedRecord r = null;
		switch(e.level) {
		case 4:
			r = buildActivity(e);
			break;
		case 5:
			r = buildCampaign(e);
			break;
		default:
			r = new NamedRecord();
			break;
		}
        if(r != null)
	    {
        	r.name = e.label;
            r.count = e.level;
            r.startTime = e.created;
            r.endTime = e.updated;
            addActivity(r);
	    }
	}
	
	public static void applyPlayerInfo(Account v) {
		// Overwrites the player record in place.
		TextCountRecord record = getPlayerInfo();
		record.text = v.name;
		record.count = v.level;
		record.limit = v.rank;
	}
	
	public static void applyNotice(Event v) {
		// Upsert keyed by kind.
		AwardEntry r = findMessageById(v.kind);
		if(r != null)
		{
			r.kind = v.kind;
			r.state = v.subKind;
			r.detail = v.time;
		}
		else
		{
			AwardEntry obj = new AwardEntry(
				v.kind, v.subKind, v.time
			);
			addNotice(obj);
		}
	}
	
	public static void applySessionInfo(Prompt v) {
		// Copies the whole reply into the live SessionInfo; hasSession then depends on the userId
		// written to sessionId.
		SessionInfo record = getSessionInfo();
		record.sessionId = v.userId;
		record.username = v.userName;
		record.rank = v.comment;
		record.points = v.level;
		record.gold = v.totalExp;
		record.gems = v.happiness;
		record.food = v.defaultMapId;
		record.wood = v.friendStatus;
		record.stone = v.platform;
		record.iron = v.bbsScope;
		record.slots = v.assistRemainCount;
		record.level2 = v.visitBonus;
		record.xp = v.friendCount;
		record.lastLogin = v.goodEnable;
		record.flagsA = v.goodCount;
		record.flagsB = v.goodIsPeriod;
		record.flagsC = v.goodEndTime;
		record.flagsD = v.goodNextTime;
	}
	
	public static void applySessionImage(Credentials v) {
		// The old bitmap is recycled before the new one is decoded and stored. The password text
		// is decoded as a Base64 image with scaling off and ARGB_4444, which takes two bytes per
		// pixel instead of the four of ARGB_8888. With a null password the old image stays.
		SessionInfo r = getSessionInfo();
		r.username = v.username;
		if(v.password != null)
		{
			Utility.recycleBitmap(r.image);
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			Bitmap bitmap = Utility.decodeBase64BitmapDefault(v.password, opts);
			r.image = bitmap;
		}
	}
	
	public static void setSessionValue(Counter r) {
		SessionInfo sr = getSessionInfo();
		sr.counter = r.value;
	}
	
	public static void resetSession() {
		// Recycles the image before dropping the record, since a new SessionInfo replaces the
		// whole object.
		SessionInfo r = instance.sessionInfo;
		if(r.image != null)
		{
			Utility.recycleBitmap(r.image);
			r.image = null;
		}
		instance.sessionInfo = new SessionInfo();
	}
	
	public static void releaseSessionImage() {
		// Frees the image but keeps the rest of the session.
		SessionInfo r = instance.sessionInfo;
		if(r.image != null)
		{
			Utility.recycleBitmap(r.image);
			r.image = null;
		}
	}
	
	public static boolean hasSession() {
		// Requires a session id that is non-null and non-empty.
		SessionInfo r = instance.sessionInfo;
		return r.sessionId != null && r.sessionId.length() > 0;
	}
	
	public static int getSessionSlots() {
		// 0 without a session, otherwise the slots value from the last session update.
		SessionInfo r = instance.sessionInfo;
		return !hasSession() ? 0 : r.slots;
	}
	
	public static void applyPlacementCount(Link i) {
		// A null link is ignored; otherwise label and url become a pref pair that getPref and
		// hasPref read.
		if(i != null)
	    {
		    GameData.putPref(i.label, i.url);
	    }
    }
	
	public static void applySessionUpdate(FriendUserEntry obj) {
		// Applies only when the entry's userId equals the current session id, and then copies just
		// four fields.
		SessionInfo v = instance.sessionInfo;
		if(obj != null && obj.userId.equals(v.sessionId))
	    {
			v.wood = obj.friendStatus;
			v.stone = obj.platform;
			v.iron = obj.bbsScope;
			v.slots = obj.assistRemainCount;
		}
	}
	
	public static void applyTag(MailEntry data) {
		// Upsert keyed by subject.
		EventQuestProgress t = findTagByKey(data.subject);
		if(t != null)
	    {
			t.subject = data.subject;
			t.kind = data.kind;
			t.sentAt = data.sentAt;
	    }
		else
		{
			EventQuestProgress obj = new EventQuestProgress(
				data.subject, data.kind, data.sentAt
			);
			addTag(obj);
		}
	}
	
	public static void applyFacility(Cell d) {
		// Upsert keyed by x as the facility id.
		Facility t = findFacilityById(d.x);
		if(t != null)
	    {
			t.id = d.x;
			t.count = d.y;
			t.level = d.level;
		}
	    else
	    {
	    	Facility obj = new Facility(
	    		d.x, d.y, d.level
	    	);
	    	addFacility(obj);
	    }
	}
	
	/**
	 * Fields are matched by left (list_order), as removal goes. A quantity (height) of 0 or less
	 * removes the record, and a new record is only created for a positive quantity.
	 */
	public static void applyField(Cell2 o) {
		// Example: a field with left 4 receiving height 0 is updated and then removed, while an
		// unknown left with height 0 adds nothing.
		BuildingEntry r = findFieldById(o.left);
		if(r != null)
	    {
			r.top = o.top;
			r.width = o.width;
			r.height = o.height;
			r.amount = o.level;
			if(r.height <= 0)
				removeFieldById(r.left);
		}
	    else if(o.height > 0)
	    {
	    	BuildingEntry obj = new BuildingEntry(
	    		o.left, o.top, o.width, o.height, o.level
	    	);
	        addField(obj);
	    }
	}
	
	public static void applyInventoryItem(Rect2 o) {
		// Upsert keyed by width as the item type; the stored code comes from x.
		InventoryItem r = findInventoryByType(o.width);
		if(r != null)
	    {
			r.code = o.x;
			r.variant = o.y;
			r.type = o.width;
			r.count = o.height;
		}
		else
		{
			InventoryItem obj = new InventoryItem(
				o.x, o.y, o.width, o.height
			);
			addInventoryItem(obj);
		}
    }
	
	public static void applyPlacement(Dimensions o) {
		// Keyed by (w, h) as typeId and zIndex, with rotation as the quantity: 0 or less removes
		// the record by its id, and a new record, created only for a positive value, takes its id
		// from z. The update branch keeps the existing id.
		CropStorageItem r = findPlacementAt(o.w, o.h);
		if(r != null)
	    {
			r.width = o.y;
			r.typeId = o.w;
			r.zIndex = o.h;
			r.rotation = o.rotation;
			if(r.rotation <= 0)
				removePlacementById(r.id);
		}
	    else if(o.rotation > 0)
	    {
			CropStorageItem obj = new CropStorageItem(
				o.z, o.y, o.w, o.h, o.rotation
			);
			addPlacement(obj);
		}
	}
	
	public static void applyParty(ArmyGroup o) {
		// Upsert into parties keyed by index.
		GachaItem r = findPartyById(o.index);
		if(r != null)
	    {
			r.x = o.exp;
			r.y = o.money;
			r.type = o.coin;
			r.level = o.buildingId;
			r.state = o.itemId;
			r.startTime = o.itemQuantity;
			r.endTime = o.rareRank;
			r.count = o.restCount;
		}
	    else
	    {
	    	GachaItem obj = new GachaItem(
	    		o.index, o.exp, o.money, o.coin, o.buildingId, o.itemId, o.itemQuantity, o.rareRank, o.restCount
	    	);
	        addParty(obj);
	    }
	}
	
	public static void applyEventEntry(ChatMessage o) {
		// Upsert keyed by sender.
		Announcement2 r = findEventById(o.sender);
		if(r != null)
	    {
			r.channel = o.channel;
			r.text = o.text;
			r.nickname = o.nickname;
			r.avatar = o.avatar;
			r.read = o.read;
			r.time = o.time;
		}
	    else
	    {
	    	Announcement2 obj = new Announcement2(
	    		o.sender, o.channel, o.text, o.nickname, o.avatar, o.read, o.time
	    	);
	        addEventEntry(obj);
	    }
	}
	
	public static void applyCharacter(CalendarEntry o) {
		// Upsert into characters keyed by index, copying all eight other fields.
		Character3 r = findCharacterById(o.index);
		if(r != null)
	    {
			r.code = o.day;
			r.type = o.exp;
			r.level = o.money;
			r.exp = o.coin;
			r.state = o.buildingId;
			r.startTime = o.buildingQuantity;
			r.endTime = o.itemId;
			r.flag = o.itemQuantity;
		}
	    else
	    {
	    	Character3 obj = new Character3(
	    		o.index, o.day, o.exp, o.money, o.coin, o.buildingId, o.buildingQuantity, o.itemId, o.itemQuantity
	    	);
	        addCharacter(obj);
	    }
	}
	
	public static void applyItem(Character o) {
		// Upsert keyed by userBuildingId, copying every building field from the reply.
		BuildingInstance r = findItemById(o.userBuildingId);
		if(r != null)
	    {
			r.x = o.xGrid;
			r.y = o.yGrid;
			r.typeId = o.buildingId;
			r.buildingLevel = o.level;
			r.profitAmp = o.profitAmp;
			r.constructEndTime = o.constructEndTime;
			r.upgradeEndTime = o.upgradeEndTime;
			r.collectOccurTime = o.collectOccurTime;
			r.cleaningOccurTime = o.cleaningOccurTime;
			r.cropId = o.cropId;
			r.harvestOccurTime = o.harvestOccurTime;
			r.itemId = o.itemId;
		}
	    else
	    {
	    	BuildingInstance obj = new BuildingInstance(
	    		o.userBuildingId,
	    		o.xGrid, // x
	    		o.yGrid, // y
	    		o.buildingId, // typeId
	    		o.level, // buildingLevel
	    		o.profitAmp, // profitAmp
	    		o.constructEndTime, // constructEndTime
	    		o.upgradeEndTime,
	    		o.collectOccurTime,
	    		o.cleaningOccurTime,
	    		o.cropId, // cropId
	    		o.harvestOccurTime,
	    		o.itemId // itemId
	    	);
	        addItem(obj);
	    }
	}
	
	public static void applyUserInfo(StringBundle o) {
		// Stores second as description and third as label; isGameReady needs name, label and
		// description all non-null.
		TownObject r = getUserInfo();
		r.name = o.first;
		r.label = o.third;
		r.description = o.second;
		r.category = o.fourth;
	}
	
	public static void applyUserSettings(Settings o) {
		// The three option flags change only when optionDataEnable is set, while the language
		// number always follows languageId. startTime and endTime both take
		// ticketGashaRefreshTime.
		TownObject r = getUserInfo();
		FlagRecord x = getOptions();
		r.tag = o.userName;
		r.iconPath = o.comment;
		r.level = o.level;
		r.cost       = o.totalExp;
		r.income     = o.money;
		r.capacity   = o.coin;
		r.storage     = o.happiness;
		r.rank = o.languageId;
		r.scale = o.profitAmp;
		r.createdAt   = o.profitEndTime;
		r.expiresAt        = o.dropItemEndTime;
		r.offsetX       = o.defaultMapId;
		r.frame = o.friendCount;
		r.offsetY    = o.farmCount;
		r.spriteWidth     = o.notReceivedQuestCount;
		r.spriteHeight    = o.newMessageCount;
		r.frameCount = o.newFriendReportCount;
		r.zIndex       = o.searchScope;
		r.startTime = o.ticketGashaRefreshTime;
		r.endTime = o.ticketGashaRefreshTime;
		r.state = o.bbsScope;
		r.lastUpdate     = o.gashaPoint;
		r.width      = o.newMessageCount;
		r.height     = o.goodRest;
		r.visible  = o.optionDataEnable;
		if(o.optionDataEnable)
		{
		    x.flagA = o.charaEnable;
		    x.flagB = o.soundEnable;
		    x.flagC      = o.harvestEnable;
		}

		x.count = o.languageId;
		
		// Engine must already hold an activity, since its application context is used to persist
		// the options and then apply sound and language.
		Context ctx = Engine.getInstance().getActivity().getApplicationContext();
		saveOptions(ctx);
		applySoundOptions(ctx);
	}
	
	public static void applyFriend(Casualty i) {
		Friend2 r = findFriendById(i.rareRank);
		if(r != null)
	    {
			r.rewardType = i.rewardType;
			r.rewardName = i.rewardName;
			r.rareRank = i.rareRank;
			r.rareRatio = i.rareRatio;
		}
	    else
	    {
	    	Friend2 obj = new Friend2(
	    		i.rewardType, i.rewardName, i.rareRank, i.rareRatio
	    	);
	        addFriend(obj);
	    }
	}
	
	public static void applySeller(BuildJob d) {
		GachaListEntry r = findSellerById(d.bonusIndex);
		if(r != null)
	    {
			r.kind = d.buyPoint;
			r.x = d.exp;
			r.y = d.money;
			r.count = d.coin;
			r.level = d.buildingId;
			r.cost = d.buildingQuantity;
			r.rank = d.itemId;
			r.bonus = d.itemQuantity;
		}
	    else
	    {
	    	GachaListEntry obj = new GachaListEntry(
	    		d.bonusIndex, d.buyPoint, d.exp, d.money, d.coin, d.buildingId, d.buildingQuantity, d.itemId, d.itemQuantity
	    	);
	        addSeller(obj);
	    }
	}
	
	//-----------------------------------
	// Simple events, with saved state
	//-----------------------------------
	
	public static void applyServerSave(SaveRecord p) {
		// Resets the clock from the save's timestamp first, then applies the profile snapshot,
		// settings, rewards and campaign entries in that order, skipping each part that is null.
		resetTimeState(p.timestamp);
		if(p.profile != null)
	        applyMasterSnapshot(p.profile);
		if(p.settings != null)
            applyUserSettings(p.settings);
		if(p.crops != null)
		{
			for(int i = 0; i < p.crops.length; i++)
			{
				Position d = p.crops[i];
				applyReward(d);
			}
		}
		if(p.notifications != null)
		{
			for(int i = 0; i < p.notifications.length; i++)
			{
				Unit n = p.notifications[i];
				applyCampaignEntry(n);
			}
		}
	}
	
	public static void applySessionImageUpdate(Pair2 o) {
		// Same recycle-then-decode order as applySessionImage, for the user icon; a null second
		// keeps the old icon.
		TownObject r = getUserInfo();
		r.tag = o.first;
		if(o.second != null)
		{
			Utility.recycleBitmap(r.icon);
			
			Bitmap bitmap = Utility.decodeBase64BitmapPreset(o.second);
			r.icon = bitmap;
		}
	}

	public static void applyQuest(SaveState r) {
		// Upsert keyed by the pair (progress, active), matching findQuestById.
		PlayerQuest i = findQuestById(r.progress, r.active);
		if(i != null)
		{
			i.questId = r.progress;
			i.stage = r.stage;
			i.startTime = r.startTime;
			i.endTime = r.endTime;
			i.lastUpdate = r.lastUpdate;
			i.finished = r.finished;
			i.active = r.active;
		}
		else
		{
			PlayerQuest obj = new PlayerQuest(
				r.progress, r.stage, r.startTime, r.endTime, r.lastUpdate, r.finished, r.active
			);
			addQuest(obj);
		}
	}
	
	public static void applyWork(Counter2 o) {
		// Upserts the Work record by count, then mirrors it into a quest record with questId
		// count, stage max and start time timestamp, marking end and last update as -1.
		Work r = findWorkById(o.count);
		if(r != null)
	    {
			r.id = o.count;
			r.max = o.max;
			r.timestamp = o.timestamp;
		}
		else
		{
			Work obj = new Work(
				o.count, o.max, o.timestamp
			);
			addWork(obj);
		}

		SaveState r2 = new SaveState();
		r2.progress = o.count;
		r2.stage = o.max;
		r2.startTime = o.timestamp;
		r2.endTime = -1;
		r2.lastUpdate = -1;
        applyQuest(r2);
	}

	/**
	 * Takes the building, facility and expansion limits of a reply's user status.
	 */
	public static void applyItemUpdate(TownObject o) {
		TownObject r = getUserInfo();
		r.buildingLimit = o.buildingLimit;
		r.facilityLimit = o.facilityLimit;
		r.expansionLimit = o.expansionLimit;
	}

	public static void applyItemUpdate(Margin o) {
		// Position and type come from the reply, while the rest resets to new-building values:
		// level 1, amplification 1, construction end 0 and -1 for the remaining times and ids.
		BuildingInstance r = findItemById(o.userBuildingId);
		if(r != null)
	    {
			r.x = o.xGrid;
			r.y = o.yGrid;
			r.typeId = o.buildingId;
			r.buildingLevel  = 1;
			r.profitAmp  = 1;
			r.constructEndTime = 0;
			r.upgradeEndTime = -1;
			r.collectOccurTime = -1;
			r.cleaningOccurTime = -1;
			r.cropId = -1;
			r.harvestOccurTime = -1;
			r.itemId = -1;
		}
	    else
	    {
	    	BuildingInstance obj = new BuildingInstance(
	    		o.userBuildingId,
	    		o.xGrid, // x
	    		o.yGrid, // y
	    		o.buildingId, // typeId
	    		1,  // buildingLevel
	    		1,  // profitAmp
	    		0, // constructEndTime
	    		-1,
	    		-1,
	    		-1,
	    		-1, // cropId
	    		-1,
	    		-1 // itemId
	    	);
	        addItem(obj);
	    }
	}
	
	public static void removePendingItem(Count i) {
        // Removes every CountRecord with the same value and appends a new one, so a repeated value
        // leaves one record at the list's end.
        for(Iterator q = getPendingRemovalList().iterator(); q.hasNext(); )
		{
			CountRecord r = (CountRecord)q.next();
			if(r.count == i.value)
				q.remove();
		}
		CountRecord obj = new CountRecord(
			i.value
		);
        addPendingRemoval(obj);
	}
	
	public static void addPendingRemoval(CountRecord i) {
		instance.pendingRemovals.add(i);
	}
	
	public static void applyMasterSnapshot(Config i) {
		// Each gameState list is cleared before refilling, so a null array leaves that list empty
		// rather than stale.
		DataCollections d = getGameState();
		List r2 = getCalendarList();
		List r3 = getGrowthList();
		List r4 = getSeedList();
		List r5 = getRecipeList();
		List r6 = getHarvestList();
		r2.clear();
		if(i.levels != null)
		{
			for(int l = 0; l < i.levels.length; l++)
			{
				r2.add(new FlagEntry(i.levels[l].stage, i.levels[l].start, i.levels[l].end));
			}
		}
		r3.clear();
		if(i.flags != null)
		{
			for(int l = 0; l < i.flags.length; l++)
			{
				r3.add(new IdFlagRecord(i.flags[l].index, i.flags[l].enabled));
			}
		}
		r4.clear();
		if(i.notes != null)
		{
			for(int l = 0; l < i.notes.length; l++)
			{
				r4.add(new IdLabelRecord(i.notes[l].id, i.notes[l].text));
			}
		}
		r5.clear();
		if(i.items != null)
		{
			for(int l = 0; l < i.items.length; l++)
			{
				r5.add(new SingleValueRecord(i.items[l].value));
			}
		}
		r6.clear();
		if(i.rewards != null)
		{
			for(int l = 0; l < i.rewards.length; l++)
			{
				r6.add(new SceneRequest(i.rewards[l].name, i.rewards[l].price, i.rewards[l].icon, i.rewards[l].description, i.rewards[l].category, i.rewards[l].badge, i.rewards[l].url));
			}
		}
		// The four flags are only ever set to true here; a false in the snapshot leaves the
		// earlier value.
		if(i.muted)
		    d.hasUpdates = i.muted;
		if(i.vibrate)
		    d.hasDirty = i.vibrate;
		if(i.tutorial)
		    d.loaded = i.tutorial;
		if(i.autoplay)
		    d.saved = i.autoplay;
	}
	
	public static void applyMessage(Spawn i) {
		// Drops every message of the same kind before appending, so each kind keeps only its
		// latest start and end.
		List events = getEventList();
		for(Iterator q = events.iterator(); q.hasNext(); ) {
			CompositeItem rc = (CompositeItem)q.next();
			if(rc.kind == i.kind)
				q.remove();
		}
		CompositeItem obj = new CompositeItem(
			i.kind, i.start, i.end
		);
		addMessage(obj);
	}

	public static void applyReward(Position i) {
		// Example: type 5 with count 3 receiving y 0 is updated and then removed, while an absent
		// type with y 0 adds nothing.
		IntPairRecord r = findRewardByType(i.x);
		if(r != null)
		{
			r.first = i.x;
			r.second = i.y;
			if(r.second <= 0)
				removeRewardById(r.first);
		}
	    else if(i.y > 0)
		{
			IntPairRecord obj = new IntPairRecord(
				i.x, i.y
			);
			addReward(obj);
		}
	}
	
	public static void applyStage(Drop i) {
		// Upsert keyed by item.
		MapEntry r = findStageById(i.item);
		if(r != null)
		{
			r.count = i.count;
			r.rarity = i.rarity;
			r.weight = i.weight;
			r.expires = i.expires;
		}
	    else
	    {
	    	MapEntry obj = new MapEntry(
	    		i.item, i.count, i.rarity, i.weight, i.expires
	    	);
	        addStage(obj);
	    }
	}
	
	/**
	 * Troop fields map across: hp to x, atk to y, count to typeId, xp to harvestOccurTime and def to itemId.
	 */
	public static void applyItemSchedule(Troop i) {
		BuildingInstance r = findItemById(i.userBuildingId);
		if(r != null)
	    {
			r.x = i.xGrid;
			r.y = i.yGrid;
			r.typeId = i.buildingId;
			// Same new-building defaults as the Margin update, except that crop, harvest time and
			// item come from the reply.
			r.buildingLevel  = 1;
			r.profitAmp  = 1;
			r.constructEndTime = 0;
			r.upgradeEndTime = -1;
			r.collectOccurTime = -1;
			r.cleaningOccurTime = -1;
			r.cropId = i.cropId;
			r.harvestOccurTime = i.harvestOccurTime;
			r.itemId = i.itemId;
		}
	    else
	    {
	    	BuildingInstance obj = new BuildingInstance(
	    		i.userBuildingId,
	    		i.xGrid, // x
	    		i.yGrid, // y
	    		i.buildingId, // typeId
	    		1,  // buildingLevel
	    		1,  // profitAmp
	    		0, // constructEndTime
	    		-1,
	    		-1,
	    		-1,
	    		i.cropId, // cropId
	    		i.harvestOccurTime,
	    		i.itemId // itemId
	    	);
	        addItem(obj);
	    }
	}

    public static void handleDq(Range i) {
    }

	public static void handleEz(ArmyGroup i) {
	}

	public static void handleFe(LevelUpReward i) {
	}

	public static void handleFb(Balance i) {
	}

	public static void handleDl(Route i) {
	}

	public static void handleEj(ExpeditionPlan i) {
		// Looks up the award by name in GameTables and appends a new one to eventRewards when none
		// exists, so later calls with the same target update that shared table object.
		Award award = GameTables.findBackgroundByName(i.target);
		if (award == null) {
			award = new Award();
			award.id = i.target;
			GameTables.eventRewards.add(award);
		}
		award.buildingId = i.troops;
		award.itemId = i.supplies;
	}
	
	public static void handleEk(GuildMember i) {
	}
	
	public static void handleEm(TaskState i) {
	}
	
	public static void handleFm(Sample i) {
	}
	
	public static void handleFj(Window i) {
	}
	
	public static void handleGc(TimeRange i) {
	}
	
	public static void handleFg(Requirement i) {
	}
	
	public static void handleDj(Session i) {
	}
	
	public static void handleFt(ExtendedStats i) {
	}
	
	public static void handleFw(BaseStats i) {
	}
	
	public static void handleFp(Animal i) {
	}
	
	public static void handleFa(Economy i) {
	}

	//-----------------------------------
	// Prefs
	//-----------------------------------
	public static String getUserId(Context context) {
		// These id getters return the empty string when nothing is stored.
		return PreferenceHelper.getString2(context, "user_id", "");
	}
	
	public static String getApplicationId(Context context) {
		return PreferenceHelper.getString2(context, "application_id", "");
	}
	
	public static String getSessionId(Context context) {
		return PreferenceHelper.getString2(context, "session_id", "");
	}
	
	public static String getSessionKey(Context context) {
		return PreferenceHelper.getString2(context, "session_key", "");
	}

	public static boolean isLoggedIn(Context context) {
		// false until a login flag has been stored.
		return PreferenceHelper.getBoolean2(context, "login", false);
	}
	
	public static boolean hasAccount(Context context) {
		// Both email and password must be stored and non-empty; if either is empty the result is
		// false.
		boolean hasEmail = !PreferenceHelper.getString2(context, "email", "").equals("");
		return !PreferenceHelper.getString2(context, "password", "").equals("") ? hasEmail : false;
	}

	public static boolean getContinueFlow(Context context) {
		return PreferenceHelper.getBoolean2(context, "continue_flow", false);
	}
	
	public static boolean getBoolFlag(Context context, String key) {
		// Any key that was never stored reads as false.
		return PreferenceHelper.getBoolean2(context, key, false);
	}

	public static boolean getNewmapNotice(Context context) {
		// A null context returns false without touching preferences; the matching save methods
		// likewise skip the write.
		if(context != null)
		{
			return PreferenceHelper.getBoolean2(context, "newmap_notice_flag", false);
		}
		return false;
	}
	
	public static void saveNewmapNotice(Context context, boolean value) {
		if(context != null)
		{
			PreferenceHelper.putBoolean2(context, "newmap_notice_flag", value);
		}
	}

	public static boolean getNewmapBuy(Context context) {
		if(context != null)
		{
			return PreferenceHelper.getBoolean2(context, "newmap_buy_flag", false);
		}
		return false;
	}
	
	public static boolean hasNewmapBuy(Context context) {
		// Tells a stored false apart from a key that was never written, which getNewmapBuy cannot
		// do.
		if(context == null)
			return false;
		return PreferenceHelper.contains2(context, "newmap_buy_flag");
	}
	
	public static void saveNewmapBuy(Context context, boolean value) {
		if(context != null)
		{
			PreferenceHelper.putBoolean2(context, "newmap_buy_flag", value);
		}
	}

	public static boolean getAcceptTerms(Context context) {
		return PreferenceHelper.getBoolean2(context, "accept_terms", false);
	}
	
	public static boolean getTermsAgreed(Context context) {
		return PreferenceHelper.getBoolean2(context, "board_terms_agree_flag", false);
	}
	
	public static void saveTermsAgreed(Context context, boolean value) {
		PreferenceHelper.putBoolean2(context, "board_terms_agree_flag", value);
	}
	
	public static boolean isNotReady(Context context) {
		return false;
	}
	
	public static int getIntPref(Context context, String name) {
		// A missing key reads as 0.
		return PreferenceHelper.getInt2(context, name, 0);
	}
	
	public static int getIntPref(Context context, String name, int defaultValue) {
		return PreferenceHelper.getInt2(context, name, defaultValue);
	}
	
	public static void saveIntPref(Context context, String name, int value) {
		PreferenceHelper.putInt2(context, name, value);
	}
	
	public static void saveBoolPref(Context context, String name, boolean value) {
		PreferenceHelper.putBoolean2(context, name, value);
	}
}
