/*
 * Drives exit, purchase, harvest, storage, present-box, premium and gifting jobs through a
 * TownHost. In each test the server side is seeded inside enterTown's setup, with buildings,
 * items, presents or a friend. The job is then started by an event, the back key, a tap, a posted
 * message or a dialog click. Progress is followed through GameScene state ids, and results are
 * checked on both GameData and the server's records. Helpers bundle the recurring navigation, and
 * enterTownAfterTutorial replaces the host mid-test, so tests always go through the field.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.R;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.ExitDialog;
import com.jalrimex.town.dialog.ItemPresentDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumBuyDialog;
import com.jalrimex.town.dialog.PremiumFeatureDialog;
import com.jalrimex.town.dialog.PremiumSelectDialog;
import com.jalrimex.town.dialog.StorageDetailDialog;
import com.jalrimex.town.dialog.StorageDialog;
import com.jalrimex.town.dialog.StorageExchangeDialog;
import com.jalrimex.town.dialog.StorageSellDialog;
import com.jalrimex.town.scene.GameScene;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;
import server.GameServer;
import server.ItemTown;

/**
 * The item and premium jobs of a player in the town, through MainActivity, GameScene's states and
 * dialogs, and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {
	/**
	 * Assigned by start() and again by enterTownAfterTutorial, so stop() always stops the host
	 * that is current at the end.
	 */
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Presses back once the town has settled (re-entering MAIN clears the scene's queue). */
	private void pressBack() {
		// The full second of stepping lets the town reach MAIN before the key arrives, so the
		// press is not lost with the queue.
		host.step(1000);
		// Down and up are both sent, as a real press delivers them; the short step afterwards lets
		// the activity act on the pair.
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.step(100);
	}

	/**
	 * Clicks ExitDialog's button directly through its AlertDialog, so button must be one of the
	 * DialogInterface.BUTTON_ constants.
	 */
	private static void answerExit(int button) {
		((AlertDialog) ExitDialog.getInstance().dialog).getButton(button).performClick();
	}

	/** The back key asks to exit (691, ExitDialog); yes goes to 692, which closes the app (scene 8). */
	@Test
	public void backKeyAndYesCloseTheApp() {
		host.enterTown("items-exit1");
		pressBack();
		host.waitForState(691);
		answerExit(DialogInterface.BUTTON_POSITIVE);
		// Success here is the activity finishing; no scene id is checked.
		host.waitFor("the activity finishing", () -> host.activity.isFinishing());
	}

	/** Answering no returns to the town and keeps the app open. */
	@Test
	public void backKeyAndNoStayInTheTown() {
		GameScene scene = host.enterTown("items-exit2");
		pressBack();
		host.waitForState(691);
		answerExit(DialogInterface.BUTTON_NEGATIVE);
		host.waitForState(TownHost.MAIN);
		host.step(500);
		assertFalse(host.activity.isFinishing());
		// The same GameScene instance must still be current, so answering no rebuilt nothing.
		assertSame(scene, host.scene());
	}

	/** A player past the tutorial (FinishTutorial, as its last step sends it), in the town after a new start. */
	private GameScene enterTownAfterTutorial(String loginId) throws Exception {
		host.enterTown(loginId);
		// The tutorial is finished on the first host, which is then stopped and replaced. The new
		// host's settle() brings the same player up again past the tutorial, and the host field
		// now refers to the new one.
		host.finishTutorial();
		host.stop();
		host = new TownHost();
		return host.settle();
	}

	/**
	 * The coin shop (271) takes a pack, the notice (273) goes on to PurchaseStart (276), and
	 * the store is asked with the server's payload (277, 4000); it answers cancelled, so the town
	 * goes on at 279, where the code's not-bought path forgets the purchase: no coins on either side.
	 */
	@Test
	public void buyingCoinsEndsNotBought() throws Exception {
		enterTownAfterTutorial("ij_buy");
		long coin = GameData.getUserInfo().capacity;
		host.sendEvent(23, null);
		host.waitForState(271);
		host.step(200);
		// the stand-in holds no campaign, so no campaign button
		assertEquals(View.GONE, PremiumBuyDialog.getInstance().campaignButton.getVisibility());
		// Child 2 of the shop's frame is the pack taken. Because the store answers cancelled,
		// nothing below depends on that pack's price.
		host.click(PremiumBuyDialog.getInstance().targetFrame.getChildAt(2));
		GameScene shop = host.waitForState(273);
		host.step(200);
		assertFalse("the notice asks for two buttons, not NO", LargeMessageDialog.getInstance3().button32.isShown());
		host.click(LargeMessageDialog.getInstance3().button12);
		// A scene other than shop is required, so the wait passes only once the town has been
		// entered anew after the store, not on the old scene's MAIN.
		host.waitFor("the town after the store", () -> host.scene() != shop && host.scene().getCurrentSceneId() == TownHost.MAIN);
		assertEquals(279, host.scene().getPreviousSceneId());
		host.settle();
		// The purchase flag and state are both cleared, and the coins are unchanged in GameData's
		// capacity and in index 1 of the server's purse.
		assertFalse(host.activity.isPurchaseFlag());
		assertEquals(0, host.activity.getPurchaseState());
		assertEquals(coin, GameData.getUserInfo().capacity);
		assertEquals(coin, ItemTown.purse(TownHost.server, "ij_buy")[1]);
	}

	/** A tap on a ripe planter (attr 6) harvests it (2093): the crop's money, and the same crop grows again. */
	@Test
	public void tapOnARipePlanterHarvestsItAndItGrowsAgain() {
		GameScene scene = host.enterTown("planter1", () -> FarmTown.place(TownHost.server, "planter1", 1010, 10, 10,
				"crop_id", 1000, "harvest_occur_datetime", GameServer.now() - 1));
		BuildingInstance planter = GameData.getItemList().iterator().next();
		long money = ItemTown.purse(TownHost.server, "planter1")[0];
		// Posting message 9 with the building's id starts the harvest without a touch on the map.
		scene.postMessage(9, planter.id);
		// The server's money, index 0 of its purse, must rise by 140. The client's income is
		// checked only after another second of stepping.
		host.waitFor("the server's harvest", () -> ItemTown.purse(TownHost.server, "planter1")[0] == money + 140);
		host.step(1000);
		assertEquals(money + 140, GameData.getUserInfo().income);
		assertEquals(1000, planter.cropId);
		// cropId stays 1000 and the next harvest time lies more than 3000 past play time, which
		// shows the crop was restarted.
		assertTrue(planter.harvestOccurTime > GameData.getPlayTime() + 3000);
	}

	/** A town with buildings 1002 and 1006 in the present box, the detail (216) of the one at position opened from the storage's tab 0. */
	private void presentDetail(String loginId, int position) {
		host.enterTown(loginId, () -> {
			FarmTown.place(TownHost.server, loginId, 1001, 10, 10);
			for (int id : new int[] { 1002, 1006 }) {
				// list_order is id - 1001, so 1 for 1002 and 5 for 1006. The two tests below show
				// position 0 holding 1002 and position 1 holding 1006.
				ItemTown.presents(TownHost.server, loginId).add(GameServer.row("list_order", id - 1001, "building_id", id,
						"building_level", 1, "storage_space_id", 0, "quantity", 1));
			}
		});
		host.sendEvent(3, null);
		host.waitForState(196);
		host.step(200);
		StorageDialog storage = StorageDialog.getInstance();
		host.click(storage.tabButton1);
		// No view is passed; position serves as both position and id.
		storage.gridView.performItemClick(null, position, position);
		host.waitForState(216);
		host.step(200);
	}

	/** Decides the number dialog: the request goes out at once, so the box (196) is back within three seconds (a held request waits some four seconds per image). */
	private void decideAtOnce(View decide) {
		host.click(decide);
		// Polls against wall-clock time rather than a step count, so a request held back past
		// three seconds fails the assertion below with whatever state was current.
		long end = System.currentTimeMillis() + 3000;
		while (host.scene().getCurrentSceneId() != 196 && System.currentTimeMillis() < end) host.step(20);
		assertEquals(196, host.scene().getCurrentSceneId());
		host.step(500);
	}

	/** A building in the present box (storage tab 0), its detail, sold (2017): money, and the box holds the other one. */
	@Test
	public void sellingABuildingFromThePresentBox() {
		presentDetail("present1", 0);
		long money = GameData.getUserInfo().income;
		host.click(StorageDetailDialog.getInstance().sellButton);
		host.waitForState(221);
		host.step(200);
		decideAtOnce(StorageSellDialog.getInstance().decideButton);
		// Selling 1002 from the box raises income by 130, and one present remains on the server.
		assertEquals(money + 130, GameData.getUserInfo().income);
		assertEquals(1, ItemTown.presents(TownHost.server, "present1").size());
		// The box's first entry is now 1006, the building not sold.
		assertEquals(1006, GameData.getSortedFields()[0].top);
	}

	/** A building in the present box exchanged (2151) for its gacha points. */
	@Test
	public void exchangingABuildingFromThePresentBox() {
		presentDetail("present2", 1);
		long points = GameData.getUserInfo().lastUpdate;
		host.click(StorageDetailDialog.getInstance().exchangeButton);
		host.waitForState(225);
		host.step(200);
		decideAtOnce(StorageExchangeDialog.getInstance().decideButton);
		// The tests read lastUpdate as gacha points; exchanging 1006 adds 100, and 1002 is left in
		// the box.
		assertEquals(points + 100, GameData.getUserInfo().lastUpdate);
		assertEquals(1002, GameData.getSortedFields()[0].top);
	}

	/**
	 * Two buildings stored at once from design mode's storing (S82, 2013), the second one
	 * sold from the storage (2015): the storage still lists the first.
	 */
	@Test
	public void sellingOneOfTwoStoredBuildings() {
		GameScene scene = host.enterTown("storage2", () -> {
			FarmTown.place(TownHost.server, "storage2", 1002, 10, 10);
			FarmTown.place(TownHost.server, "storage2", 1003, 14, 10);
		});
		long money = GameData.getUserInfo().income;
		// tap(0, 3) enters design mode (67) and tap(2, 3) picks the storing tab. The second wait
		// checks that design mode is still current after the tab change.
		host.tap(0, 3);
		host.waitForState(67);
		host.tap(2, 3);
		host.step(500);
		host.waitForState(67);
		// Both buildings, at x 10 and 14 on row 10, are tapped in turn, so a single store takes
		// both.
		for (int x : new int[] { 10, 14 }) {
			a.a.j.c at = scene.mapView.tileToWorld(x, 10);
			host.drag(at.a, at.b, at.a, at.b);
			host.step(500); // a tap counts once the double-tap time has passed
		}
		host.tap(2, 0);
		host.waitForState(82);
		host.step(200);
		host.click(MessageDialog.getInstance().button1);
		// The client's item list empties only once both buildings have left the map.
		host.waitFor("the store", () -> GameData.getItemList().isEmpty() && scene.getCurrentSceneId() == 67);
		host.tap(2, 4); // the storage
		host.waitForState(196);
		host.step(200);
		StorageDialog storage = StorageDialog.getInstance();
		host.click(storage.tabButton2);
		// Row 1 on tabButton2 is the second stored building. This sale runs through states 197 and
		// 202 rather than the present box's 216 and 221.
		storage.gridView.performItemClick(null, 1, 1);
		host.waitForState(197);
		host.step(200);
		host.click(StorageDetailDialog.getInstance().sellButton);
		host.waitForState(202);
		host.step(200);
		host.click(StorageSellDialog.getInstance().decideButton);
		// A rise of 260 is what designModeSellsABuilding finds for 1003, so row 1 was 1003 and
		// 1002 must remain.
		host.waitFor("the sale", () -> GameData.getUserInfo().income == money + 260);
		host.step(500);
		CropStorageItem[] left = GameData.getPlacementsFiltered(1);
		assertEquals(1, left.length);
		assertEquals(1002, left[0].typeId);
	}

	/** Premium services (248), collect all (253) for a coin (2052): every due facility's profit. */
	@Test
	public void collectingFromEveryFacilityForACoin() {
		host.enterTown("premium1", () -> {
			// Both collect times lie one unit in the past, so both buildings are due at login.
			FarmTown.place(TownHost.server, "premium1", 1002, 10, 10, "collect_occur_datetime", GameServer.now() - 1);
			FarmTown.place(TownHost.server, "premium1", 1002, 14, 10, "collect_occur_datetime", GameServer.now() - 1);
		});
		long[] purse = ItemTown.purse(TownHost.server, "premium1");
		host.sendEvent(14, null);
		host.waitForState(248);
		host.step(200);
		host.click(PremiumFeatureDialog.getInstance().content2Base);
		host.waitForState(253);
		host.step(200);
		host.click(PremiumSelectDialog.getInstance().coinButton);
		// Exactly one coin leaves the server's purse for the collection. The 150 checked below is
		// the profit over both buildings.
		host.waitFor("the collection", () -> ItemTown.purse(TownHost.server, "premium1")[1] == purse[1] - 1);
		host.settle();
		assertEquals(purse[0] + 150, ItemTown.purse(TownHost.server, "premium1")[0]);
		assertEquals(purse[1] - 1, ItemTown.purse(TownHost.server, "premium1")[1]);
		assertEquals(purse[0] + 150, GameData.getUserInfo().income);
		assertEquals(purse[1] - 1, GameData.getUserInfo().capacity);
	}

	/** Opens the premium menu (event 14, state 248) and returns it once shown. */
	private PremiumFeatureDialog premiumMenu() {
		// Waiting for 248 and stepping makes the returned singleton the menu now shown, so its
		// lock and name views can be read.
		host.sendEvent(14, null);
		host.waitForState(248);
		host.step(200);
		return PremiumFeatureDialog.getInstance();
	}

	/**
	 * The premium menu shows its services' names, unlocked; profit up (249-251, 2051) is
	 * refused by the code for too few tickets, then paid with 10 coins, and drop up (267-269, 2105)
	 * with 5 tickets, on both sides; their ends show and each stands locked in the menu while it lasts.
	 */
	@Test
	public void profitUpForCoinsAndDropUpForTickets() {
		host.enterTown("premium2", () -> {
			FarmTown.place(TownHost.server, "premium2", 1002, 10, 10);
			ItemTown.addItem(TownHost.server, "premium2", 10, 5);
		});
		long coin = ItemTown.purse(TownHost.server, "premium2")[1];
		PremiumFeatureDialog menu = premiumMenu();
		assertEquals(host.activity.getString(R.string.text_windowname_11), menu.content1Name.getText().toString());
		assertFalse(menu.content1Lock.isShown());
		assertFalse(menu.content5Lock.isShown());
		host.click(menu.content1Base);
		host.waitForState(249);
		host.step(200);
		host.click(PremiumSelectDialog.getInstance().ticketButton); // 5 of its 50 tickets: the code's error, back to the choice
		// The ticket refusal lands at state 252, and its ErrorDialog shows the scene's text for
		// window 23.
		GameScene town = host.waitForState(252);
		host.step(200);
		assertEquals(town.textForWindow(23), ErrorDialog.getInstance().message.getText().toString());
		host.click(ErrorDialog.getInstance().okButton);
		host.waitForState(249);
		host.step(200);
		host.click(PremiumSelectDialog.getInstance().coinButton);
		// createdAt passing play time is the sign that profit up has started. The price is then 10
		// coins on both sides, and the only building's multiplier reads 2.
		host.waitFor("the profit up", () -> GameData.getUserInfo().createdAt > GameData.getPlayTime());
		host.settle();
		assertEquals(coin - 10, ItemTown.purse(TownHost.server, "premium2")[1]);
		assertEquals(coin - 10, GameData.getUserInfo().capacity);
		assertEquals(2f, GameData.getItemMultiplier(GameData.getItemList().iterator().next().id), 0f);
		menu = premiumMenu();
		assertTrue(menu.content1Lock.isShown());
		host.click(menu.content5Base);
		host.waitForState(267);
		host.step(200);
		host.click(PremiumSelectDialog.getInstance().ticketButton);
		// Drop up is paid with the five tickets of item 10, so both the server and the client
		// count reach 0 once the campaign runs.
		host.waitFor("the drop up", () -> GameData.isCampaignRunning());
		host.settle();
		assertEquals(0, ItemTown.addItem(TownHost.server, "premium2", 10, 0));
		assertEquals(0, GameData.getRewardCount(10));
		assertTrue(premiumMenu().content5Lock.isShown());
	}

	/** The first row's send button of the item present dialog's friend list, once shown. */
	private static View sendButton() {
		ItemPresentDialog present = ItemPresentDialog.getInstance();
		// Returns null until the present dialog has been built, so waitFor can poll it.
		return present.dialog == null ? null : present.dialog.findViewById(R.id.dialog_item_present_content_btn_send);
	}

	/** A present ticket in the storage (item tab), the friend list for it (2097), one given to a friend (2098), asked by name, to their mailbox; the other with a message (2099) for their board. */
	@Test
	public void givingAnItemFromTheStorageToAFriend() throws Exception {
		host.enterTown("give1", () -> {
			FarmTown.place(TownHost.server, "give1", 1001, 10, 10);
			ItemTown.addItem(TownHost.server, "give1", 2, 2);
			// A failed registration is rethrown unchecked, so it fails the test from inside the
			// setup.
			try {
				ItemTown.register(TownHost.server, "give1friend");
			} catch (GameServer.Fail e) {
				throw new AssertionError(e);
			}
			ItemTown.befriend(TownHost.server, "give1", "give1friend");
			ItemTown.name(TownHost.server, "give1friend", "Cleo");
		});
		host.sendEvent(3, null);
		host.waitForState(196);
		host.step(200);
		StorageDialog storage = StorageDialog.getInstance();
		// Row 0 of tabButton6 is item 2, of which the player holds two, enough for both gifts.
		host.click(storage.tabButton6);
		storage.gridView.performItemClick(null, 0, 0);
		host.waitForState(215);
		host.waitFor("the friend list", () -> sendButton() != null);
		host.click(sendButton());
		// decideButton is null until the send dialog is built, so both null and shown are checked.
		host.waitFor("the confirmation", () -> ItemSendDialog.getInstance().decideButton != null && ItemSendDialog.getInstance().decideButton.isShown());
		assertTrue(ItemSendDialog.getInstance().messageText.getText().toString().contains("Cleo"));
		host.click(ItemSendDialog.getInstance().decideButton);
		// The client's count falls from 2 to 1 after the first gift, and the server's count
		// matches.
		host.waitFor("the count", () -> GameData.getRewardCount(2) == 1);
		assertEquals(1, ItemTown.addItem(TownHost.server, "give1", 2, 0));
		// it waits in Cleo's mailbox as a present, not yet in her items
		java.util.Map<?, ?> report = (java.util.Map<?, ?>) ((java.util.List<?>) ItemTown.call(TownHost.server, "give1friend", "GetFriendReport",
				"offset", "0", "row_count", "-1").get("FriendReportData")).get(0);
		assertEquals("present", report.get("report_type"));
		assertEquals("2", report.get("arg1"));
		assertEquals(0, ItemTown.addItem(TownHost.server, "give1friend", 2, 0));
		// the other with a message (2099), which goes on her board, as its input says (text_windowname_63)
		host.waitFor("the sent message", () -> MessageDialog.getInstance().isShowing());
		host.click(MessageDialog.getInstance().button1);
		host.waitFor("the friend list again", () -> sendButton() != null);
		host.click(ItemPresentDialog.getInstance().dialog.findViewById(R.id.dialog_item_present_content_btn_message));
		host.step(200);
		// Types the message under the board rules; deciding it spends the last of item 2, so the
		// count reaches 0.
		host.writeUnderBoardRules("for you");
		host.step(200);
		host.click(ItemSendDialog.getInstance().decideButton);
		host.waitFor("the count", () -> GameData.getRewardCount(2) == 0);
		assertEquals("for you", ItemTown.board(TownHost.server, "give1friend").get(0).get("message_data"));
	}
}
