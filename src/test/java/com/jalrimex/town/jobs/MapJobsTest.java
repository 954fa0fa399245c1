/*
 * Tests design mode, map switching, land expansion and backgrounds for a player past the tutorial.
 * Setup seeds the server through FarmTown, keyed by the player field, so records(kind) reads the
 * same player's server list afterwards. town() builds the common layout, designPick and
 * openAreaFromLandTab share the recurring navigation, and roadAt searches the map's node tree for
 * a sprite. Record values are compared through String.valueOf, so the check holds whether the
 * server stores a number or a string.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrimex.town.building.BuildingSprite;
import com.jalrimex.town.data.AreaEntry;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.InventoryItem;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.BuildingExchangeDialog;
import com.jalrimex.town.dialog.BuildingSellDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.StorageConfirmDialog;
import com.jalrimex.town.dialog.StorageDialog;
import com.jalrimex.town.scene.GameScene;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;
import server.ItemTown;
import server.GameServer;

/**
 * The map jobs of a player past the tutorial: design mode, land areas, backgrounds and the map
 * switch, through GameScene's states and dialogs and the stand-in server's map records.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private TownHost host;
	/**
	 * Set by town(), or directly by a test before enterTown, because records() and the setup
	 * lambdas read it.
	 */
	private String player;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	private List<Map<String, Object>> records(String kind) {
		return FarmTown.records(TownHost.server, player, kind);
	}

	/** Registers loginId with building 1002 at (10, 10) and maps - 1 more maps (the others holding building 1003), logs in and waits for a quiet MAIN. */
	private GameScene town(String loginId, int maps) {
		player = loginId;
		return host.enterTown(loginId, () -> {
			FarmTown.place(TownHost.server, loginId, 1002, 10, 10);
			// Map 1 is the login's own. Each map from 2 to maps gets a record and a building 1003
			// at (8, 8), so maps of 1 adds nothing.
			for (int id = 2; id <= maps; id++) {
				records("maps").add(GameServer.row("game_user_map_id", id, "background_id", 1, "land_extend_status", 3, "land_extend_count", 0, "map_id", id));
				FarmTown.place(TownHost.server, loginId, 1003, 8, 8, "game_user_map_id", id);
			}
		});
	}

	/** The map menu (ev5) loads the other map (2090); the town then holds that map's buildings as the server sent them. */
	@Test
	public void switchMapShowsTheOtherMap() {
		GameScene scene = town("switch1", 2);
		host.tap(0, 6);
		// The wait requires slot 2 and a return to MAIN, after which the town's list holds only
		// that map's 1003.
		host.waitFor("the second map", () -> GameData.getCurrentSlot() == 2 && scene.getCurrentSceneId() == TownHost.MAIN);
		List<BuildingInstance> town = GameData.getItemList();
		assertEquals(1, town.size());
		assertEquals(1003, town.get(0).typeId);
		assertEquals(2, GameData.getBuildingCount());
	}

	/** Design mode (ev2): a building dragged to another tile and the move confirmed is moved by the server (2012). */
	@Test
	public void designModeMovesABuilding() {
		GameScene scene = town("design1", 1);
		host.tap(0, 3);
		host.waitForState(67);
		a.a.j.c from = scene.mapView.tileToWorld(10, 10), to = scene.mapView.tileToWorld(13, 10);
		// A drag that starts and ends on the same point acts as a tap.
		host.drag(from.a, from.b, from.a, from.b); // a tap picks the building up
		host.drag(from.a, from.b, to.a, to.b);
		host.tap(2, 0);
		// Compared as a string, so it matches whether x_grid is held as a number or a string.
		host.waitFor("the move", () -> "13".equals(String.valueOf(records("buildings").get(0).get("x_grid"))));
		host.waitForState(TownHost.MAIN);
		assertEquals(13, GameData.getItemList().get(0).x);
	}

	/** Design mode (ev2), its tab mode (3 store, 5 sell, 6 exchange) chosen, the building at (10, 10) tapped and the choice confirmed. */
	private void designPick(GameScene scene, int mode) {
		host.tap(0, 3);
		host.waitForState(67);
		host.tap(2, mode);
		// After the tab tap, the step and the wait make sure design mode (67) is still current
		// before the building is tapped.
		host.step(500);
		host.waitForState(67);
		a.a.j.c at = scene.mapView.tileToWorld(10, 10);
		host.drag(at.a, at.b, at.a, at.b);
		host.step(500); // a tap counts once the double-tap time has passed
		// tap(2, 0) confirms the choice; the caller waits for the state that its mode leads to.
		host.tap(2, 0);
	}

	/** Design mode's sale (mode 5): the tapped building 1003, shown by its name, is sold (2011) for its sell_money. */
	@Test
	public void designModeSellsABuilding() {
		player = "design2";
		GameScene scene = host.enterTown(player, () -> FarmTown.place(TownHost.server, player, 1003, 10, 10));
		long money = GameData.getUserInfo().income;
		designPick(scene, 5);
		host.waitForState(71);
		host.step(200);
		// The sell dialog names building 1003, and selling it raises income by 260.
		assertEquals("Fish Market", BuildingSellDialog.getInstance().nameText.getText().toString());
		host.click(BuildingSellDialog.getInstance().decideButton);
		host.waitFor("the sale", () -> records("buildings").isEmpty() && scene.getCurrentSceneId() == 67);
		assertEquals(money + 260, GameData.getUserInfo().income);
		assertTrue(GameData.getItemList().isEmpty());
	}

	/** Design mode (ev2), a road at (10, 10) beside another at (11, 10) picked up: the road left shows no join to its left (frame 0, not 1). */
	@Test
	public void designModePickingUpARoadRedrawsTheRoadBeside() {
		player = "design5";
		GameScene scene = host.enterTown(player, () -> {
			FarmTown.place(TownHost.server, player, 1007, 10, 10);
			FarmTown.place(TownHost.server, player, 1007, 11, 10);
		});
		// Read before design mode, so that the 0 found later shows a change caused by the pickup
		// alone.
		assertEquals(48f, roadAt(scene.mapView, 11).A().a_3.a, 0f); // joined to its left neighbour
		host.tap(0, 3);
		host.waitForState(67);
		a.a.j.c from = scene.mapView.tileToWorld(10, 10);
		host.drag(from.a, from.b, from.a, from.b); // a tap picks the road up
		host.step(200);
		assertEquals(0f, roadAt(scene.mapView, 11).A().a_3.a, 0f);
	}

	/** The sprite of the building with grid x found under node, or null. */
	private static BuildingSprite roadAt(a.a.f.g node, int x) {
		if (node instanceof BuildingSprite && ((BuildingSprite) node).getPlayerBuilding() != null
				&& ((BuildingSprite) node).getPlayerBuilding().x == x) {
			return (BuildingSprite) node;
		}
		if (node.mv() != null) {
			for (Object child : node.mv()) {
				BuildingSprite found = roadAt((a.a.f.g) child, x);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Design mode's exchange (mode 6): the tapped building is exchanged (2149) for its gacha points. */
	@Test
	public void designModeExchangesABuilding() {
		player = "design4";
		GameScene scene = host.enterTown(player, () -> FarmTown.place(TownHost.server, player, 1006, 10, 10));
		long points = GameData.getUserInfo().lastUpdate;
		designPick(scene, 6);
		host.waitForState(76);
		host.step(200);
		host.click(BuildingExchangeDialog.getInstance().decideButton);
		host.waitFor("the exchange", () -> records("buildings").isEmpty() && scene.getCurrentSceneId() == 67);
		// the client answers a one-building exchange ahead of the server (HarvestMultiController), and the
		// server's own reply may land before or after that answer: the points are the server's
		assertEquals(points + 100, ItemTown.purse(TownHost.server, player)[2]);
		assertTrue(GameData.getItemList().isEmpty());
	}

	/** Design mode's storing (mode 3): the tapped building, its store decided (S81, 2013), goes to the storage. */
	@Test
	public void designModeStoresABuilding() {
		GameScene scene = town("design3", 1);
		designPick(scene, 3);
		host.waitForState(81);
		host.step(200);
		host.click(StorageConfirmDialog.getInstance().decideButton);
		host.waitFor("the store", () -> records("buildings").isEmpty() && scene.getCurrentSceneId() == 67);
		assertTrue(GameData.getItemList().isEmpty());
		// The stored building 1002 is found in storage space 1.
		assertEquals(1, GameData.findPlacementAt(1002, 1).rotation);
	}

	/** The shop's land tab: its first cell, the area at tile (5, 15) chosen and confirmed, until the area is opened (233); the server's map then holds it. */
	private void openAreaFromLandTab(GameScene scene) {
		// tap(0, 2) opens the shop (24), and tab6 with its first cell starts choosing an area
		// (229).
		host.tap(0, 2);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.tab6);
		shop.targetGrid.performItemClick(null, 0, 0);
		host.waitForState(229);
		// The zero-length drag taps tile (5, 15), which must be an area the player may open,
		// reaching the confirmation at 230.
		a.a.j.c area4 = scene.mapView.tileToWorld(5, 15);
		host.drag(area4.a, area4.b, area4.a, area4.b);
		host.waitForState(230);
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(233);
		// Seeded as 3 by town(), the status must read 19 after the area opens.
		assertEquals("19", String.valueOf(records("maps").get(0).get("land_extend_status")));
	}

	/** The shop's land tab, an area next to the open ones tapped and confirmed: the server opens it for the Area table's money (2028). */
	@Test
	public void expandLandOpensTheNextArea() {
		GameScene scene = town("extend1", 1);
		long money = GameData.getUserInfo().income;
		openAreaFromLandTab(scene);
		// Opening the area costs 3000, and the client's stage time shows the same 19 as the
		// server's status.
		assertEquals(money - 3000, GameData.getUserInfo().income);
		assertEquals(19, GameData.getCurrentStageTime());
	}

	/** Background 2 set on the map from the storage's background tab (2089); the shop's land tab still offers the map's next area, and it is opened (2028). */
	@Test
	public void landTabAfterABackgroundChange() {
		player = "background2";
		GameScene scene = host.enterTown(player, () -> {
			// pastTutorial replaces town()'s layout, and background 2 is put in storage space 2.
			FarmTown.pastTutorial(TownHost.server, player);
			records("backgrounds").add(GameServer.row("background_id", 2, "list_order", 1, "storage_space_id", 2, "quantity", 1));
		});
		host.sendEvent(3, null);
		host.waitForState(196);
		host.step(200);
		StorageDialog storage = StorageDialog.getInstance();
		host.click(storage.tabButton7);
		int pos = 0;
		while (((InventoryItem) storage.gridView.getAdapter().getItem(pos)).code != 2) pos++;
		storage.gridView.performItemClick(null, pos, pos);
		host.waitForState(240);
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(247);
		host.step(200);
		assertEquals("The background was changed.", MessageDialog.getInstance().message.getText().toString());
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(TownHost.MAIN);
		// The client's current background is now 2, and the later area opening must still reach
		// status 19.
		assertEquals(2, GameData.getCurrentStageLevel());
		openAreaFromLandTab(scene);
		assertEquals(19, GameData.getCurrentStageTime());
	}

	/** Background 2 chosen in the shop's background tab and the purchase confirmed (2088) is paid and goes to the server's and GameData's stock; the message after it has its one button. */
	@Test
	public void buyingABackground() {
		town("background1", 1);
		long money = GameData.getUserInfo().income;
		host.tap(0, 2);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.tab8);
		int pos = 0;
		while (((AreaEntry) shop.targetGrid.getAdapter().getItem(pos)).shopId != 2) pos++;
		shop.targetGrid.performItemClick(null, pos, pos);
		host.waitForState(235);
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(238);
		// The server's stock of the background becomes 1, income falls by 500, and GameData counts
		// one of type 2.
		assertEquals("1", String.valueOf(records("backgrounds").get(0).get("quantity")));
		assertEquals(money - 500, GameData.getUserInfo().income);
		assertEquals(1, GameData.countItemsOfType(2));
		host.step(200);
		assertFalse(MessageDialog.getInstance().button2.isShown()); // the message's one button
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(24);
	}
}
