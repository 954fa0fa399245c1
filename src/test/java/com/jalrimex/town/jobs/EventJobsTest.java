/*
 * Sets up events by adding rows to TownHost.server.events, prepares each account's buildings,
 * items and friends through FarmTown and ItemTown, then enters the town and drives taps, events
 * and dialogs through GameScene's or VisitScene's state ids. Results are checked on both GameData
 * and the server. The event list is shared by all tests on the same server, so start and stop both
 * clear it. The helpers work together: town places buildings from compact arrays, at finds a
 * building by x, harvest holds the server's lock while the client answers itself, and
 * cropPresentRow and presentRow wait for a list's row before pressing its buttons.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.EventQuestProgress;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.LevelRecord;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.CompleteDialog;
import com.jalrimex.town.dialog.CropResultDialog;
import com.jalrimex.town.dialog.CropStepUpDialog;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.EventQuestBonusDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.GrowEventDialog;
import com.jalrimex.town.dialog.GrowEventStatusDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.ItemPresentDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.QuestDetailDialog;
import com.jalrimex.town.dialog.QuestListDialog;
import com.jalrimex.town.dialog.RankingBonusDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.dialog2.ItemPresentModule;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.VisitScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FarmTown;
import server.GameServer;
import server.ItemTown;

/**
 * The event jobs of a player past the tutorial: events set up in the stand-in server's event
 * list, the town's taps and the event menu through GameScene's states, and the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
		// The event rows live on the shared server, so a test must start with an empty list.
		TownHost.server.events.clear();
	}

	@After
	public void stop() {
		host.stop();
		// Clearing again keeps this class's events away from any later tests that use the same
		// server.
		TownHost.server.events.clear();
	}

	/** Registers loginId, places each {building_id, x, y, name, value ...} in the town, logs in and waits for a quiet MAIN. */
	private GameScene town(String loginId, Object[]... buildings) {
		return host.enterTown(loginId, () -> {
			for (Object[] b : buildings) {
				// Each array is building_id, x, y, then name and value pairs; only the pairs go on
				// to FarmTown.place. An array shorter than three gives a negative size and throws
				// NegativeArraySizeException.
				Object[] values = new Object[b.length - 3];
				System.arraycopy(b, 3, values, 0, values.length);
				// The first three entries are cast to Integer, so they must be boxed ints, not
				// longs or strings.
				FarmTown.place(TownHost.server, loginId, (Integer) b[0], (Integer) b[1], (Integer) b[2], values);
			}
		});
	}

	/**
	 * Returns the first listed building at column x and throws an AssertionError when none
	 * matches. The tests place their buildings at distinct x values, so the first match is the
	 * intended one.
	 */
	private static BuildingInstance at(int x) {
		for (BuildingInstance b : (Iterable<BuildingInstance>) GameData.getItemList()) {
			if (b.x == x) return b;
		}
		throw new AssertionError("no building at x " + x);
	}

	/**
	 * A quest event (its quest the quest table's row of its id) counts harvests from the player's first sight of it;
	 * the event menu (2077) lists it cleared with its count, and its row opens its detail (S536) with its bonus building, whose
	 * button shows that building (S537).
	 */
	@Test
	public void questEventCountsAHarvestAndTheEventMenuListsItCleared() {
		// A quest_event row keyed 5001, whose quest is the quest table's row of that id.
		TownHost.server.events.add(GameServer.row("event_id", "5001", "event_type", "quest_event", "event_begin_time", "0", "event_end_time", "0"));
		// Building 1001 at (10, 10) with crop 1000 that ripened one second before now, ready to
		// harvest.
		GameScene scene = town("equest1", new Object[] {1001, 10, 10, "crop_id", 1000, "harvest_occur_datetime", GameServer.now() - 1});
		// Message 7 with a building id harvests it; a cropId of -1 afterwards means the farm is
		// empty.
		scene.postMessage(7, at(10).id);
		host.waitFor("the harvest", () -> at(10).cropId == -1 && host.scene().getCurrentSceneId() == TownHost.MAIN);
		// Event 22 opens the event menu, which shows at state 535.
		host.sendEvent(22, null);
		host.waitForState(535);
		host.step(200);
		EventQuestProgress quest = GameData.findTagByKey("5001");
		// The client's entry for event 5001 is of kind 2.
		assertEquals(2, quest.kind);
		assertEquals(1, QuestListDialog.getInstance().target.getChildCount());
		View row = QuestListDialog.getInstance().target.getChildAt(0);
		assertEquals("Harvest Event", ((TextView) row.findViewById(R.id.dialog_event_quest_content_name)).getText().toString());
		// 1/1 shows the single harvest counted against the quest.
		assertEquals("1/1", ((TextView) row.findViewById(R.id.dialog_event_quest_content_count)).getText().toString());
		host.click(row);
		host.waitForState(536);
		host.step(200);
		QuestDetailDialog detail = QuestDetailDialog.getInstance();
		assertEquals("Quest", detail.title.getText().toString());
		assertEquals("Harvest Event", detail.name.getText().toString());
		assertEquals("1/1", detail.count.getText().toString());
		assertEquals("Stone Money", detail.bonus.getText().toString());
		assertNotNull(detail.image.getDrawable());
		// the bonus button shows that building (S537)
		host.click(detail.bonusButton);
		host.waitForState(537);
		host.step(200);
		assertEquals("Stone Money", EventQuestBonusDialog.getInstance().nameText.getText().toString());
	}

	/**
	 * Taps the ripe crop of the event farm at x. The client takes in its own early answer (HarvestEventCropController) before
	 * the server's reply, as over a device's network: the stand-in answers once the crop is empty on the client.
	 */
	private void harvest(GameScene scene, int x) {
		// Holding TownHost.server's monitor until the crop reads empty on the client makes the
		// client's own answer come before the server's reply, as the method comment describes.
		synchronized (TownHost.server) {
			scene.postMessage(8, at(x).id);
			host.waitFor("the client's own answer", () -> at(x).cropId == -1);
		}
	}

	/** The crop event ce1 of the stand-in's own tables: crops on event farms 1011, base building 1012, reward building 1013. */
	private static void cropEvent() {
		// Event ce1 with no begin or end set; its farms grow crop 1001, and its base and reward
		// buildings are 1012 and 1013.
		TownHost.server.events.add(GameServer.row("event_id", "ce1", "event_type", "crop_event", "event_begin_time", "0", "event_end_time", "0",
				"base_building_id", "1012", "reward_building_id", "1013", "yellow_crop_id", "1001", "blue_crop_id", "1001",
				"event_name_id", "event_name_ce1", "event_button_id", "event_name_ce1", "reward_building_thumb_open_id", "thum_crop_grow1",
				"reward_building_thumb_close_id", "thum_crop_grow1", "ranking_help_text_id", "event_name_ce1"));
	}

	/**
	 * On a crop event's farm a growing crop opens its status (S656), a ripe one is harvested (2108) for the farm's event item;
	 * that item takes the event's base building a step (2110, S669), which the event's dialog (S605) shows; the last step completes
	 * it into the reward building (2111, S673).
	 */
	@Test
	public void eventFarmHarvestsTakeTheBaseBuildingUpItsSteps() {
		cropEvent();
		GameScene scene = town("ecrop1",
				new Object[] {1011, 10, 10, "crop_id", 1001, "harvest_occur_datetime", GameServer.now() + 3000, "item_id", 20},
				new Object[] {1011, 14, 10, "crop_id", 1001, "harvest_occur_datetime", GameServer.now() - 1, "item_id", 20},
				new Object[] {1011, 18, 10, "crop_id", 1001, "harvest_occur_datetime", GameServer.now() - 1, "item_id", 20},
				new Object[] {1012, 22, 10});
		// Read before harvesting so the 60 earned can be checked as a difference.
		long money = GameData.getUserInfo().income;
		// Message 8 on an event farm whose crop is still growing opens its status at 656 instead
		// of harvesting.
		scene.postMessage(8, at(10).id);
		host.waitForState(656);
		host.step(200);
		String ready = GrowEventStatusDialog.getInstance().timeGrowText.getText().toString();
		assertTrue(ready, ready.startsWith("00:4")); // the crop's harvest time, 50 minutes on
		// Cancelling the status dialog returns to MAIN before the ripe farm is tapped.
		ShadowDialog.getLatestDialog().cancel();
		host.waitForState(TownHost.MAIN);
		// Kept so that after the harvest its id can still be looked up on the server.
		BuildingInstance ripe = at(14);
		harvest(scene, 14);
		host.waitForState(669);
		// The server records the harvested farm as empty with crop_id -1, while the growing farm
		// at x 10 still holds 1001.
		assertEquals(-1, FarmTown.building(TownHost.server, "ecrop1", ripe.id).get("crop_id"));
		assertEquals(1001, at(10).cropId);
		// The harvest pays 60 money.
		assertEquals(money + 60, GameData.getUserInfo().income);
		// The event item 20 is already used up into the base building's first step, so the client
		// holds none and ce1 stands at level 1.
		assertEquals(0, GameData.getRewardCount(20));
		assertEquals(1, ((LevelRecord) GameData.findCampaignEntryByKey("ce1")).getLevel());
		host.step(200);
		host.click(CropStepUpDialog.getInstance().closeButton);
		host.waitForState(TownHost.MAIN);
		host.sendEvent(22, null);
		host.waitForState(605);
		host.step(500);
		// After one step the event's dialog shows a count of 0/1.
		assertEquals("0/1", ((TextView) EventCropDialog.getInstance().dialog.findViewById(R.id.dialog_event_crop_item_content_count)).getText().toString());
		host.click(EventCropDialog.getInstance().closeButton);
		host.waitForState(TownHost.MAIN);
		// The second ripe farm gives the last step; closing the step-up dialog leads to the
		// completion at 673.
		harvest(scene, 18);
		host.waitForState(669);
		host.step(200);
		host.click(CropStepUpDialog.getInstance().closeButton);
		host.waitForState(673);
		// The base building at x 22 has become 1013 both on the server and in GameData.
		assertEquals("1013", FarmTown.building(TownHost.server, "ecrop1", at(22).id).get("building_id"));
		assertEquals(1013, at(22).typeId);
		host.step(200);
		host.click(CompleteDialog.getInstance().closeButton);
		host.waitForState(TownHost.MAIN);
	}

	/**
	 * The event's dialog (S605): help pages from the event's own table; a product bought from its shop (2135); event
	 * presents sent to a friend, named, from the present tab (2112, 2115; 2116 with a message), and one received from the report
	 * tab (2113, 2125) with its texts; after each the event's dialog is back and answers.
	 */
	@Test
	public void cropEventDialogShowsHelpSellsAndSendsAndReceivesPresents() throws Exception {
		cropEvent();
		// The friend is registered and named Dora so that the send dialogs and messages can be
		// checked for that name.
		ItemTown.register(TownHost.server, "ecropfriend2");
		ItemTown.name(TownHost.server, "ecropfriend2", "Dora");
		host.enterTown("ecrop2", () -> {
			FarmTown.pastTutorial(TownHost.server, "ecrop2");
			ItemTown.befriend(TownHost.server, "ecrop2", "ecropfriend2");
		});
		host.sendEvent(22, null);
		host.waitForState(605);
		host.step(500);
		EventCropDialog crop = EventCropDialog.getInstance();
		// tab2 holds the help, paged from 1 / 2; the right button moves to 2 / 2, whose text is
		// text_screen_70.
		host.click(crop.tab2);
		TextView page = (TextView) crop.dialog.findViewById(R.id.dialog_event_crop_help_page);
		assertEquals("1 / 2", page.getText().toString());
		host.click(crop.dialog.findViewById(R.id.dialog_event_crop_help_btn_right));
		assertEquals("2 / 2", page.getText().toString());
		assertEquals(host.activity.getString(R.string.text_screen_70),
				((TextView) crop.dialog.findViewById(R.id.dialog_event_crop_help_text)).getText().toString());

		host.click(crop.tab4);
		GridView shop = (GridView) crop.dialog.findViewById(R.id.dialog_event_crop_shop_target_grid);
		// The event shop lists two products; the first is bought through states 621 and 623.
		assertEquals(2, shop.getAdapter().getCount());
		shop.performItemClick(null, 0, 0);
		host.waitForState(621);
		host.step(200);
		host.click(PremiumConfirmDialog.getInstance().decideButton);
		host.waitForState(623);
		host.step(200);
		host.click(RewardDialog2.getInstance().closeButton);
		host.waitForState(605);
		host.step(200);
		// Adding 0 of item 14 reads the server's count without changing it: 3, the same as the
		// client holds.
		assertEquals(3, ItemTown.addItem(TownHost.server, "ecrop2", 14, 0));
		assertEquals(3, GameData.getRewardCount(14));
		// The server's coins after the purchase, the second value of ItemTown.purse, are 9,
		// matching the shop's coin label.
		assertEquals(9, ItemTown.purse(TownHost.server, "ecrop2")[1]);
		assertEquals("9", ((TextView) crop.dialog.findViewById(R.id.dialog_event_crop_shop_coin)).getText().toString());

		host.click(crop.tab3);
		cropPresentRow(R.id.dialog_event_crop_present_content_btn_send);
		host.waitForState(609);
		host.step(200);
		assertTrue(ItemSendDialog.getInstance().messageText.getText().toString().contains("Dora"));
		host.click(ItemSendDialog.getInstance().decideButton);
		host.waitForState(611);
		host.step(200);
		// The result names Dora and a quantity of 1.
		assertEquals(host.activity.getString(R.string.text_window_345, "Dora", 1), MessageDialog.getInstance().message.getText().toString());
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(605);
		// The friend's report list on the server now holds the one present.
		assertEquals(1, ((java.util.List<?>) ItemTown.call(TownHost.server, "ecropfriend2", "GetCropEventReportList", "event_id", "ce1",
				"offset", "0", "row_count", "-1").get("FriendReportData")).size());
		// Sending one present takes item 14 from 3 down to 2.
		assertEquals(2, GameData.getRewardCount(14));
		// with a message (613-616): the board, the confirm and the result name the friend; OK returns to the event's dialog
		cropPresentRow(R.id.dialog_event_crop_present_content_btn_message);
		host.step(200);
		// The terms are checked and accepted before the message input opens.
		host.click(TermsDialog2.getInstance().checkFrame);
		host.click(TermsDialog2.getInstance().decideButton);
		host.step(200);
		assertEquals(host.activity.getString(R.string.text_windowname_63, "Dora"), InputDialog.getInstance().titleText.getText().toString());
		host.type(InputDialog.getInstance().inputField, "for your farm");
		host.click(InputDialog.getInstance().decideButton);
		host.waitForState(614);
		host.step(200);
		assertTrue(ItemSendDialog.getInstance().messageText.getText().toString().contains("Dora"));
		host.click(ItemSendDialog.getInstance().decideButton);
		host.waitForState(616);
		host.step(200);
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(605);
		// The message send takes one more, leaving 1.
		assertEquals(1, GameData.getRewardCount(14));

		// The friend gets 2 of item 14 and presents them to this player through the server
		// directly; the target is this client's stored user_id.
		ItemTown.addItem(TownHost.server, "ecropfriend2", 14, 2);
		ItemTown.call(TownHost.server, "ecropfriend2", "PresentCropEventItem", "event_id", "ce1", "target_user_id",
				PreferenceHelper.getString2(host.activity, "user_id", ""), "item_id", "14", "quantity", "2");
		host.click(crop.tab5);
		ListView reports = (ListView) crop.dialog.findViewById(R.id.dialog_event_crop_report_target_list);
		// The report list fills from the server, so the test waits for its single row.
		host.waitFor("the present in the report list", () -> reports.getAdapter() != null && reports.getAdapter().getCount() == 1);
		// The row's view is built from the adapter and its decide button clicked, which receives
		// the present and opens state 632.
		reports.getAdapter().getView(0, null, reports).findViewById(R.id.dialog_event_crop_report_content_btn_decide).performClick();
		host.waitForState(632);
		host.step(200);
		// Receiving the present raises 1 to 3 on both the client and the server.
		assertEquals(3, GameData.getRewardCount(14));
		assertEquals(3, ItemTown.addItem(TownHost.server, "ecrop2", 14, 0));
		RewardDialog2 reward = RewardDialog2.getInstance();
		assertEquals(host.activity.getString(R.string.text_windowname_19), reward.titleText.getText().toString());
		// The reward message names the present as Event Seed×2.
		assertEquals(host.activity.getString(R.string.text_window_288, "Event Seed×2"), reward.messageText.getText().toString());
		// OK returns to the event's dialog, whose rows answer
		host.click(reward.decideButton);
		host.waitForState(605);
		host.step(200);
		// A second send that reaches state 609 shows that the dialog's rows still answer after
		// receiving.
		host.click(crop.tab3);
		cropPresentRow(R.id.dialog_event_crop_present_content_btn_send);
		host.waitForState(609);
	}

	/** Taps a button of the first row of the event's present list, once the list shows its friend. */
	private void cropPresentRow(int button) {
		// A one-element array lets the wait's condition hand the list it found back to the code
		// after the wait.
		ListView[] friends = new ListView[1];
		host.waitFor("the friend in the present list", () -> {
			// Looked up afresh on each poll, since the dialog or its list may not exist yet.
			friends[0] = (ListView) EventCropDialog.getInstance().dialog.findViewById(R.id.dialog_event_crop_present_target_list);
			return friends[0] != null && friends[0].getAdapter() != null && friends[0].getAdapter().getCount() == 1;
		});
		friends[0].getAdapter().getView(0, null, friends[0]).findViewById(button).performClick();
		// A few steps let the button's action take effect before the caller waits on a state.
		host.step(40);
	}

	/** The first row's button of the item present dialog's friend list, once shown. */
	private static View presentRow(int button) {
		ItemPresentDialog present = ItemPresentDialog.getInstance();
		// Gives null while the dialog has not been made, so that waitFor can poll on it.
		return present.dialog == null ? null : present.dialog.findViewById(button);
	}

	/**
	 * The event farm's present: the event present item (14) chosen in an empty event farm's dialog (S646) opens the event
	 * present list (S662, 2112); one goes to the friend (2115), the other with a message (2116), and the farm's dialog is back.
	 */
	@Test
	public void eventFarmSendsTheEventPresentToAFriend() throws Exception {
		cropEvent();
		ItemTown.register(TownHost.server, "ecropfriend3");
		ItemTown.name(TownHost.server, "ecropfriend3", "Cleo");
		GameScene scene = host.enterTown("ecrop3", () -> {
			// An event farm with no crop set, which opens the farm's dialog at 646 when tapped.
			FarmTown.place(TownHost.server, "ecrop3", 1011, 10, 10);
			// Two of item 14, one for each of the two sends below.
			ItemTown.addItem(TownHost.server, "ecrop3", 14, 2);
			ItemTown.befriend(TownHost.server, "ecrop3", "ecropfriend3");
		});
		scene.postMessage(8, at(10).id);
		host.waitForState(646);
		host.step(200);
		// The item is found in the farm dialog's content by its tag, 14.
		host.click(GrowEventDialog.getInstance().contentFrame.findViewWithTag(14));
		host.waitForState(662);
		host.waitFor("the friend list", () -> presentRow(R.id.dialog_item_present_content_btn_send) != null);
		host.click(presentRow(R.id.dialog_item_present_content_btn_send));
		host.step(200);
		host.click(ItemSendDialog.getInstance().decideButton);
		host.waitFor("the sent message", () -> MessageDialog.getInstance().isShowing());
		assertEquals(host.activity.getString(R.string.text_window_345, "Cleo", 1), MessageDialog.getInstance().message.getText().toString());
		// The plain send leaves one of the two items.
		assertEquals(1, GameData.getRewardCount(14));
		host.click(MessageDialog.getInstance().button1);
		host.waitFor("the friend list again", () -> presentRow(R.id.dialog_item_present_content_btn_message) != null);
		host.click(presentRow(R.id.dialog_item_present_content_btn_message));
		host.step(200);
		// Fills in the board's terms and the message "for your farm" for the second send.
		host.writeUnderBoardRules("for your farm");
		host.step(200);
		host.click(ItemSendDialog.getInstance().decideButton);
		host.waitFor("the sent message", () -> MessageDialog.getInstance().isShowing());
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(646);
		// Both items are now gone from the client.
		assertEquals(0, GameData.getRewardCount(14));
		java.util.List<?> reports = (java.util.List<?>) ItemTown.call(TownHost.server, "ecropfriend3", "GetCropEventReportList", "event_id", "ce1",
				"offset", "0", "row_count", "-1").get("FriendReportData");
		assertEquals(2, reports.size());
		// The first report is the latest send, the one that carried the message in arg3; arg1
		// names item 14.
		java.util.Map<?, ?> last = (java.util.Map<?, ?>) reports.get(0);
		assertEquals("14", last.get("arg1"));
		assertEquals("for your farm", last.get("arg3"));
		// and on her board, as its input says (text_windowname_63)
		assertEquals("for your farm", ItemTown.board(TownHost.server, "ecropfriend3").get(0).get("message_data"));
		// the storage's present (ev3), which sets no mode, lists its friends again afterwards
		assertEquals(0, ItemPresentModule.getInstance().subState);
	}

	/**
	 * From a visit (friend list VISIT, the visit menu's event icon, V146-147): a friend row's count up and SEND (V151-153,
	 * 2115) name the friend and send the chosen count, which the friend's event mailbox holds; a row's MESSAGE (V155-156) shows the
	 * written message on the confirm.
	 */
	@Test
	public void visitSendsTheEventPresentToAFriend() throws Exception {
		cropEvent();
		ItemTown.register(TownHost.server, "ecropfriend6");
		ItemTown.name(TownHost.server, "ecropfriend6", "Eve");
		host.enterTown("ecrop6", () -> {
			FarmTown.pastTutorial(TownHost.server, "ecrop6");
			ItemTown.addItem(TownHost.server, "ecrop6", 14, 3);
			ItemTown.befriend(TownHost.server, "ecrop6", "ecropfriend6");
		});
		// Event 17 opens the friend list; the wait holds until it shows the one friend.
		host.sendEvent(17, null);
		ListView[] list = new ListView[1];
		host.waitFor("the friend list", () -> {
			list[0] = FriendDialog.getInstance().dialog == null ? null : (ListView) FriendDialog.getInstance().dialog.findViewById(R.id.dialog_friend_list_target_list);
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1;
		});
		list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.dialog_friend_list_content_btn_visit).performClick();
		// Visiting first shows the bonus dialog at state 11, and closing it leaves the visit at
		// state 6.
		host.waitForState(VisitScene.class, 11);
		host.click(BonusDialog.getInstance().decideButton);
		VisitScene visit = host.waitForState(VisitScene.class, 6);
		host.step(200);
		// A tap at (3, 9) on the visit's event panel opens the event's dialog at state 147.
		visit.eventPanel.getController().onTap(3, 9);
		host.waitForState(VisitScene.class, 147);
		host.step(500);
		host.click(EventCropDialog.getInstance().tab3);
		// Pressing up before send raises the count, so the confirm and the result both name 2
		// items.
		cropPresentRow(R.id.dialog_event_crop_present_content_btn_up);
		cropPresentRow(R.id.dialog_event_crop_present_content_btn_send);
		host.waitForState(VisitScene.class, 151);
		host.step(200);
		assertEquals(host.activity.getString(R.string.text_window_250, "Eve", "Event Seed", 2), ItemSendDialog.getInstance().messageText.getText().toString());
		host.click(ItemSendDialog.getInstance().decideButton);
		host.waitForState(VisitScene.class, 153);
		host.step(200);
		assertEquals(host.activity.getString(R.string.text_window_345, "Eve", 2), MessageDialog.getInstance().message.getText().toString());
		java.util.List<?> reports = (java.util.List<?>) ItemTown.call(TownHost.server, "ecropfriend6", "GetCropEventReportList", "event_id", "ce1",
				"offset", "0", "row_count", "-1").get("FriendReportData");
		// The friend's newest report holds the sent quantity as the text "2" in arg2.
		assertEquals("2", ((java.util.Map<?, ?>) reports.get(0)).get("arg2"));
		// with a message (V155-156): the confirm shows it, as the town's (S614) does
		host.click(MessageDialog.getInstance().button1);
		cropPresentRow(R.id.dialog_event_crop_present_content_btn_message);
		host.step(200);
		host.writeUnderBoardRules("for your farm");
		host.waitForState(VisitScene.class, 156);
		host.step(200);
		// The confirm at state 156 shows the written message in its message view.
		assertEquals("for your farm", ItemSendDialog.getInstance().messageView.getText().toString());
	}

	/**
	 * An ended crop event's results: a player who harvested its event crops is flagged on entering the town for its
	 * ranking bonus (crop_event_result, S680, 2119: the rank and the event table's bonus for it, S681) and its reward
	 * (reward_event, S684, 2121: the event's reward building to the present box, S685).
	 */
	@Test
	public void endedCropEventGivesTheRankingBonusAndTheReward() throws Exception {
		cropEvent();
		// A one-element array carries the server's coin count out of the lambda.
		long[] coin = new long[1];
		host.enterTown("ecrop5", () -> {
			try {
				// Two ripe event farms are harvested directly on the server, giving this player 2
				// points for ce1's ranking.
				for (int x : new int[] {10, 14}) {
					int farm = FarmTown.place(TownHost.server, "ecrop5", 1011, x, 10, "crop_id", 1001, "harvest_occur_datetime", GameServer.now() - 1, "item_id", 20);
					ItemTown.call(TownHost.server, "ecrop5", "HarvestEventCrop", "game_user_building_id", String.valueOf(farm));
				}
			} catch (GameServer.Fail e) {
				// Rethrown as an AssertionError so that a refused harvest fails the test.
				throw new AssertionError(e);
			}
			// Read before the event ends so the ranking bonus can be checked as a difference.
			coin[0] = ItemTown.purse(TownHost.server, "ecrop5")[1];
			// Ends ce1 one second before now, and the result and reward rows added after it both
			// target ce1.
			TownHost.server.events.get(0).put("event_end_time", String.valueOf(GameServer.now() - 1));
			TownHost.server.events.add(GameServer.row("event_id", "cr1", "event_type", "crop_event_result", "event_begin_time", "0", "event_end_time", "0",
					"target_event_id", "ce1", "event_name_id", "event_name_ce1", "event_button_id", "event_name_ce1", "ranking_help_text_id", "event_name_ce1"));
			TownHost.server.events.add(GameServer.row("event_id", "rw1", "event_type", "reward_event", "event_begin_time", "0", "event_end_time", "0",
					"target_event_id", "ce1", "event_name_id", "event_name_ce1", "reward_message_id", "event_reward_ce1"));
		});
		// no other player has harvested more of ce1's crops than these two: first (of the table's ranks 1-3, 10 coins)
		assertEquals(host.activity.getString(R.string.text_window_270, 1L), RankingBonusDialog.getInstance().args.getString("message"));
		// The reward dialog's args carry the title and message texts taken from the event's names.
		assertEquals("Harvest Festival", RewardDialog2.getInstance().args.getString("title"));
		assertEquals("Thank you for joining the Harvest Festival! Here is its reward building.", RewardDialog2.getInstance().args.getString("message"));
		// The ranking bonus for first place adds 10 coins on the server.
		assertEquals(coin[0] + 10, ItemTown.purse(TownHost.server, "ecrop5")[1]);
		// The reward building 1013 is waiting in the player's present box.
		assertTrue(ItemTown.presents(TownHost.server, "ecrop5").stream().anyMatch(b -> "1013".equals(String.valueOf(b.get("building_id")))));
		// the result's dialog (ev22, S674) shows the ended event's final ranking (2114): the player first with two crops
		host.sendEvent(22, null);
		host.waitForState(674);
		host.step(200);
		TextView self = (TextView) CropResultDialog.getInstance().dialog.findViewById(R.id.dialog_event_crop_result_ranking_self_param);
		// Waits until the ranking text no longer ends with "-" or the scene has left 674, so a
		// missing answer fails on the assertion rather than by timing out.
		host.waitFor("the ranking's answer", () -> !self.getText().toString().endsWith("-") || host.scene().getCurrentSceneId() != 674);
		// Two points and rank 1, as harvested above.
		assertEquals("Point : 2    RANKING : 1", self.getText().toString());
	}

	/** Decorations worth 21 happiness reach happiness level 2; entering the town shows the level-up (S690). */
	@Test
	public void happinessFromDecorationsRaisesTheHappinessLevel() {
		Object[][] decorations = new Object[7][];
		// Seven decorations of type 1008 in a row at x 8 to 14, y 14.
		for (int i = 0; i < 7; i++) decorations[i] = new Object[] {1008, 8 + i, 14};
		town("happy1", decorations);
		// The client holds the happiness total in storage: seven decorations at 3 each make 21.
		assertEquals(21, GameData.getUserInfo().storage);
		// The stored happiness_level, whose default here is 1, reads 2 after entering the town.
		assertEquals(2, GameData.getIntPref(host.activity, "happiness_level", 1));
	}
}
