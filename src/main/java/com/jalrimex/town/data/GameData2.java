/*
 * Keeps one process-wide copy of game state in a static instance that init creates and the static
 * accessors read or write. Incoming records are copied into separate lists. Upsert methods find an
 * entry by name or id with a linear scan, then update it in place or build and append a new one,
 * while add methods simply append. Scalars such as time, coins and score have plain setters and
 * getters. reset and resetStats each restore their own group of fields to their starting values.
 */
package com.jalrimex.town.data;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ゲームのデータを静的に保持します。
 */
public class GameData2 {

	/**
	 * FriendEntry objects matched by name in findItemByName and filled by upsertItem.
	 */
	protected List items = new LinkedList();
	protected long time = 0;
	/**
	 * A second FriendEntry list, separate from items, that updateItem and findTemplateByName use
	 * instead.
	 */
	protected List templates = new LinkedList();
	protected List pendingList = new LinkedList();
	protected List slots = new LinkedList();
	protected long coins = 0;
	protected long points = 0;
	protected List tasks = new LinkedList();
	/**
	 * Single task set by addMessage; reset puts it back to null.
	 */
	protected RankingEntry currentTask = null;
	protected long counter = 0;
	protected boolean paused = false;
	/**
	 * -1 is the starting value that reset restores for both limit and selectedIndex.
	 */
	protected long limit = -1;
	protected long selectedIndex = -1;
	protected List partners = new LinkedList();
	protected List stats = new LinkedList();
	protected long score = 0;
	protected long bonus = 0;
	protected List eventInfos = new LinkedList();

	protected GameData2() {
	}

	/**
	 * Null until init runs; every accessor except checkConditions and createEventRecord
	 * dereferences it and throws NullPointerException before then.
	 */
	protected static GameData2 instance;
	/**
	 * Replaces the instance, so a second call drops every list and scalar back to its field
	 * initializer.
	 */
	public static void init() {
		instance = new GameData2();
	}

	/**
	 * Linear scan returning the first entry whose name equals the argument, or null if none
	 * matches.
	 */
	public static FriendEntry findItemByName(String name) {
		FriendEntry result = null;
		for (Iterator it = instance.items.iterator(); it.hasNext(); ) {
			FriendEntry t = (FriendEntry)it.next();
			if (t.name.equals(name)) {
				result = t;
				break;
			}
		}
		return result;
	}

	public static void setTime(long value) {
		instance.time = value;
	}
	/**
	 * Removes an existing record with the same name before appending the new one, so an updated
	 * event moves to the end of eventInfos rather than keeping its position.
	 */
	public static void updateEventInfo(Combatant ev) {
		EventBase eb = findEventByName(ev.name);
		if (eb != null) {
			//存在する場合は、一旦削除してから追加し直す。
			getEventInfos().remove(eb);
		}
		// Level 4 gets an EventRecord2 with extra stats read from the Soldier; any other level
		// gets a plain EventBase, and the shared fields are set afterwards for both.
		switch (ev.level) {
			case 4:
				eb = createEventRecord(ev);
				break;
			default:
				eb = new EventBase();
				break;
		}
		eb.key = ev.name;
		eb.text = ev.icon;
		eb.kind = ev.level;
		eb.value = ev.power;
		addEventBase(eb);
	}
	/**
	 * Copies every field of the CostEntry into a new FriendMessage and appends it without checking
	 * for an existing id, so repeated calls add repeated entries.
	 */
	public static void addSlotFrom(CostEntry o) {
		FriendMessage sl = new FriendMessage(
			o.reportId, o.userId, o.userName,
			o.sendTime,
			o.limitTime, o.isNew, o.reportType,
			o.platform, o.presentSend, o.assistRemainCount,
			o.isReceived,
			o.isNg,
			o.arg1,
			o.arg2, o.arg3, o.arg4);
		addSlotEntry(sl);
	}
	/**
	 * Looks up items by userId; a match is overwritten field by field, otherwise a new FriendEntry
	 * is built from the same fields and appended to items.
	 */
	public static void upsertItem(FriendUserEntry item) {
		FriendEntry itv = findItemByName(item.userId);
		if (itv != null) {
			itv.name = item.userId;
			itv.label = item.userName;
			itv.icon = item.comment;
			itv.iconPath = item.totalExp;
			itv.level = item.level;
			itv.category = item.friendship;
			itv.tag = item.visitBonus;
			// cost is not refreshed here; only a newly created entry takes item.sex.
			itv.income = item.graphic;
			itv.capacity = item.friendStatus;
			itv.storage = item.platform;
			itv.rank = item.bbsScope;
			itv.scale = item.presentSend;
			itv.createdAt = item.friendCount;
			itv.expiresAt = item.assistRemainCount;
			itv.offsetX = item.isNg;
			itv.offsetY = item.isFavorite;
			itv.spriteWidth = item.lastRelationTime;
		} else {
			itv = new FriendEntry(
				item.userId, item.userName, item.comment, item.totalExp,
				item.level,
				item.friendship,
				item.visitBonus,
				item.sex,
				item.graphic,
				item.friendStatus,
				item.platform,
				item.bbsScope,
				item.presentSend,
				item.friendCount,
				item.assistRemainCount,
				item.isNg, item.isFavorite, item.lastRelationTime);
			addItemTemplate(itv);
		}
	}
	/**
	 * Matches on st.index; the update branch leaves the id as it is and copies the other eleven
	 * fields, while a miss appends a new BoardMessage built from all of them.
	 */
	public static void upsertStat(ResearchTopic st) {
		BoardMessage boardMessage = findStatById(st.index);
		if (boardMessage != null) {
			boardMessage.time = st.time;
			boardMessage.data = st.data;
			boardMessage.level = st.level;
			boardMessage.userId = st.userId;
			boardMessage.userName = st.userName;
			boardMessage.friendCount = st.friendCount;
			boardMessage.isNew = st.isNew;
			boardMessage.sex = st.sex;
			boardMessage.friendStatus = st.friendStatus;
			boardMessage.bbsScope = st.bbsScope;
			boardMessage.isNg = st.isNg;
		} else {
			boardMessage = new BoardMessage(
				st.index, st.time, st.data, st.level, st.userId, st.userName, st.friendCount, st.isNew, st.sex, st.friendStatus, st.bbsScope, st.isNg);
			addStatEntry(boardMessage);
		}
	}
	/**
	 * Passes progress, goal, stage and completed from the Achievement and empty, zero, null or
	 * false for the rest; the result replaces currentTask and is not added to tasks.
	 */
	public static void addMessage(Achievement ac) {
		RankingEntry t = new RankingEntry(
			"", "", 0, null, 0, ac.progress, ac.goal, 0, 0, false, ac.stage, ac.completed);
		setCurrentTask(t);
	}
	/**
	 * Tasks are matched by name; both the update and the create path set stage to -1 and completed
	 * to false, so every upsert resets those two fields.
	 */
	public static void upsertTask(ItemInfo item) {
		RankingEntry task = findTaskByName(item.name);
		if (task != null) {
			task.name = item.name;
			task.description = item.description;
			task.category = item.category;
			task.iconName = item.iconName;
			task.price = item.price;
			task.id = item.id;
			task.expireTime = item.expireTime;
			task.quantity = item.quantity;
			task.maxStack = item.maxStack;
			task.sellable = item.sellable;
			task.stage = -1;
			task.completed = false;
		} else {
			task = new RankingEntry(
				item.name, item.description, item.category, item.iconName, item.price, item.id, item.expireTime, item.quantity, item.maxStack, item.sellable, -1, false);
			addTaskEntry(task);
		}
	}
	public static void addPartner(TextEntry partner) {
		EventInfo partnerEntry = new EventInfo(
			partner.key, partner.index, partner.value);
		addPartnerEntry(partnerEntry);
	}

	/**
	 * Treats -1 as condition 0. Condition 0 is true for groups 0 to 3, condition 1 only for group
	 * 3, and condition 2, any other condition or a group outside 0 to 3 gives false; for example
	 * (-1, 2) is true but (1, 2) is false.
	 */
	public static boolean checkConditions(int condition, int groupId) {
		boolean result = false;
		if (condition == -1) condition = 0;
		switch (condition) {
			case 0:
				switch (groupId) {
					case 0:
					case 1:
					case 2:
					case 3:
						result = true;
						break;
				}
				break;
			case 1:
				switch (groupId) {
					case 0:
						result = false;
						break;
					case 1:
						result = false;
						break;
					case 2:
						result = false;
						break;
					case 3:
						result = true;
						break;
				}
				break;
			case 2:
				switch (groupId) {
					case 0:
						result = false;
						break;
					case 1:
						result = false;
						break;
					case 2:
						result = false;
						break;
					case 3:
						result = false;
						break;
				}
				break;
		}
		return result;
	}

	/**
	 * Each add helper appends to its own list and returns List.add, which for a LinkedList is
	 * always true.
	 */
	public static boolean addStatEntry(BoardMessage entry) {
		return instance.stats.add(entry);
	}
	public static boolean addItemTemplate(FriendEntry entry) {
		return instance.items.add(entry);
	}
	public static boolean addEventBase(EventBase option) {
		return instance.eventInfos.add(option);
	}
	public static boolean addTaskEntry(RankingEntry entry) {
		return instance.tasks.add(entry);
	}
	public static boolean addPartnerEntry(EventInfo entry) {
		return instance.partners.add(entry);
	}
	public static boolean addSlotEntry(FriendMessage entry) {
		return instance.slots.add(entry);
	}
	/**
	 * Casts to Soldier before the null check, so a non-Soldier throws ClassCastException while
	 * null yields an EventRecord2 with default fields.
	 */
	public static EventRecord2 createEventRecord(Combatant ev) {
		EventRecord2 erm = new EventRecord2();
		Soldier em = (Soldier)ev;
		if (ev != null) {
			erm.level = em.hp;
			erm.bonusA = em.attack;
			erm.bonusB = em.defense;
			erm.flag = em.boss;
			erm.amount = em.rank;
		}
		return erm;
	}
	/**
	 * Same field mapping as upsertItem but searches and appends to templates instead of items, so
	 * the two lists are kept independently.
	 */
	public static void updateItem(FriendUserEntry item) {
		FriendEntry itv = findTemplateByName(item.userId);
		if (itv != null) {
			itv.name = item.userId;
			itv.label = item.userName;
			itv.icon = item.comment;
			itv.iconPath = item.totalExp;
			itv.level = item.level;
			itv.category = item.friendship;
			itv.tag = item.visitBonus;
			itv.income = item.graphic;
			itv.capacity = item.friendStatus;
			itv.storage = item.platform;
			itv.rank = item.bbsScope;
			itv.scale = item.presentSend;
			itv.createdAt = item.friendCount;
			itv.expiresAt = item.assistRemainCount;
			itv.offsetX = item.isNg;
			itv.offsetY = item.isFavorite;
			itv.spriteWidth = item.lastRelationTime;
		} else {
			itv = new FriendEntry(
				item.userId, item.userName, item.comment, item.totalExp,
				item.level,
				item.friendship,
				item.visitBonus,
				item.sex,
				item.graphic,
				item.friendStatus,
				item.platform,
				item.bbsScope,
				item.presentSend,
				item.friendCount,
				item.assistRemainCount,
				item.isNg, item.isFavorite, item.lastRelationTime);
			addTemplate(itv);
		}
	}
	/**
	 * Returns null instead of throwing for an index below 0 or at or past the size; get on a
	 * LinkedList walks from an end, so cost grows with i.
	 */
	public static EventInfo getPartnerAt(int i) {
		EventInfo result;
		List list = instance.partners;
		if (i >= 0 && i < list.size()) {
			result = (EventInfo)list.get(i);
		} else {
			result = null;
		}
		return result;
	}

	public static void setCoins(long value) {
		instance.coins = value;
	}
	public static boolean addTemplate(FriendEntry entry) {
		return instance.templates.add(entry);
	}
	public static void setCurrentTask(RankingEntry value) {
		instance.currentTask = value;
	}
	public static FriendEntry findTemplateByName(String name) {
		FriendEntry result = null;
		for (Iterator it = instance.templates.iterator(); it.hasNext(); ) {
			FriendEntry t = (FriendEntry)it.next();
			if (t.name.equals(name)) {
				result = t;
				break;
			}
		}
		return result;
	}
	/**
	 * Returns the live list, so callers that add or remove entries change the shared state
	 * directly.
	 */
	public static List getItems() {
		return instance.items;
	}
	public static void clearItems() {
		instance.items.clear();
	}
	public static RankingEntry findTaskByName(String name) {
		RankingEntry result = null;
		for (Iterator it = instance.tasks.iterator(); it.hasNext(); ) {
			RankingEntry t = (RankingEntry)it.next();
			if (t.name.equals(name)) {
				result = t;
				break;
			}
		}
		return result;
	}
	public static BoardMessage findStatById(int id) {
		BoardMessage result = null;
		for (Iterator it = instance.stats.iterator(); it.hasNext(); ) {
			BoardMessage s = (BoardMessage)it.next();
			if (s.id == id) {
				result = s;
				break;
			}
		}
		return result;
	}
	public static void setPoints(long value) {
		instance.points = value;
	}
	public static long getTime() {
		return instance.time;
	}
	/**
	 * Matches on key, which updateEventInfo sets from the event name.
	 */
	public static EventBase findEventByName(String name) {
		EventBase result = null;
		for (Iterator it = instance.eventInfos.iterator(); it.hasNext(); ) {
			EventBase eb = (EventBase)it.next();
			if (eb.key.equals(name)) {
				result = eb;
				break;
			}
		}
		return result;
	}
	public static void setCounter(long value) {
		instance.counter = value;
	}
	public static List getTemplates() {
		return instance.templates;
	}
	public static void setLimit(long value) {
		instance.limit = value;
	}

	public static void clearTemplates() {
		instance.templates.clear();
	}
	public static FriendMessage findSlotById(int slotId) {
		FriendMessage result = null;
		for (Iterator it = instance.slots.iterator(); it.hasNext(); ) {
			FriendMessage s = (FriendMessage)it.next();
			if (s.id == slotId) {
				result = s;
				break;
			}
		}
		return result;
	}
	public static void setSelectedIndex(long value) {
		instance.selectedIndex = value;
	}
	public static List getSlots() {
		return instance.slots;
	}
	public static void setScore(long value) {
		instance.score = value;
	}

	public static void clearSlots() {
		instance.slots.clear();
	}
	public static void setBonus(long value) {
		instance.bonus = value;
	}
	public static long getCoins() {
		return instance.coins;
	}
	public static long getPoints() {
		return instance.points;
	}
	public static List getTasks() {
		return instance.tasks;
	}
	public static RankingEntry getCurrentTask() {
		return instance.currentTask;
	}
	public static long getCounter() {
		return instance.counter;
	}
	public static boolean isPaused() {
		return instance.paused;
	}
	public static long getLimit() {
		return instance.limit;
	}
	public static long getSelectedIndex() {
		return instance.selectedIndex;
	}

	/**
	 * Restores only the task and play fields to their initializer values; items, templates, slots,
	 * partners, stats, event infos, time, coins, points, score and bonus keep their values.
	 */
	public static void reset() {
		//持ち物のリセットはしない。
		instance.tasks.clear();
		instance.currentTask = null;
		instance.counter = 0;
		instance.paused = false;
		instance.limit = -1;
		instance.selectedIndex = -1;
	}

	public static List getPartners() {
		return instance.partners;
	}
	public static void clearPartners() {
		instance.partners.clear();
	}
	public static List getStats() {
		return instance.stats;
	}
	public static long getScore() {
		return instance.score;
	}
	public static long getBonus() {
		return instance.bonus;
	}

	/**
	 * Separate from reset: clears stats and zeroes score and bonus, leaving everything else.
	 */
	public static void resetStats() {
		instance.stats.clear();
		instance.score = 0;
		instance.bonus = 0;
	}
	public static List getEventInfos() {
		return instance.eventInfos;
	}
	public static void clearEventInfos() {
		instance.eventInfos.clear();
	}
	public static void setPaused(boolean value) {
		instance.paused = value;
	}

}
