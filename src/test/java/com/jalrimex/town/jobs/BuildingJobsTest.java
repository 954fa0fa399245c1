/*
 * Builds a town on the server through FarmTown for a new login id, logs the client in through
 * TownHost, opens a building's status dialog by tapping its tile, and drives each action's
 * dialogs. Each test then checks money, levels and records on both the client's GameData and the
 * server. The field building is shared: town sets it and settle waits on it. Shop flows open
 * BuildingDialog through host.tap(0, 2) and state 24, pick a tab, and drag the bought building
 * from the touch tile to (14, 4) before confirming with host.tap(1, 0).
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrimex.town.R;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.AwardClearDialog;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.BuildingStatusDialog;
import com.jalrimex.town.dialog.BuildingSellDialog;
import com.jalrimex.town.dialog.BuildingUpgradeDialog;
import com.jalrimex.town.dialog.GachaTicketConfirmDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.StorageConfirmDialog;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.scene.GameScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FarmTown;
import server.GameServer;
import server.ItemTown;

/** A finished building's status dialog and its actions, through GameScene and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest {
	private TownHost host;
	/**
	 * Set by town to the first building GameData lists; settle and the tests read its level, times
	 * and paused flag.
	 */
	private BuildingInstance building;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Registers loginId, gives the town one building_id, items (item 1) and gacha points, logs in and waits for a quiet MAIN; returns the building's id. */
	private int town(String loginId, int items, long gashaPoint, int buildingId, Object... values) {
		host.enterTown(loginId, () -> {
			// Placed at tile (10, 10), the tile that status converts to world coordinates and
			// taps.
			FarmTown.place(TownHost.server, loginId, buildingId, 10, 10, values);
			// Item 1 in the given count and gashaPoint as gacha points; the lucky tests pass 150,
			// the others 0.
			FarmTown.give(TownHost.server, loginId, 1, items, gashaPoint);
		});
		// Only one building was placed, so the first one listed is that building; with more, this
		// would take whichever GameData lists first.
		building = GameData.getItemList().iterator().next();
		return building.id;
	}

	/** The town with one building_id, whose status dialog a tap on it has opened. */
	private int status(String loginId, int buildingId, Object... values) {
		int id = town(loginId, 0, 0, buildingId, values);
		// a tap on the building through the field: its sprite plays the tap feedback, then opens the status
		a.a.j.c at = ((GameScene) host.scene()).mapView.tileToWorld(10, 10);
		// Starting and ending the drag at the same values makes it a tap on the building's tile.
		host.drag(at.a, at.b, at.a, at.b);
		// State 46 is the status dialog; the 200 steps let it finish showing before its buttons
		// are clicked.
		host.waitForState(46);
		host.step(200);
		return id;
	}

	/** Waits until the reply has been applied and the scene is back in MAIN. */
	private void settle() {
		// The building no longer paused and the scene back in MAIN are taken together as the reply
		// having been applied. The extra second of steps lets follow-up dialogs run before
		// asserting.
		host.waitFor("the reply", () -> !building.paused && host.scene().getCurrentSceneId() == TownHost.MAIN);
		host.step(1000);
	}

	/** Upgrade (2010): the next level's price is paid, and the server's building upgrades for level 2's build time. */
	@Test
	public void upgradingABuilding() {
		int id = status("upgrade1", 1002);
		// Read before paying so the price can be checked as a difference.
		long money = GameData.getUserInfo().income;
		host.click(BuildingStatusDialog.getInstance().btnUpgrade);
		host.waitForState(47);
		host.step(200);
		host.click(BuildingUpgradeDialog.getInstance().decideButton);
		// The server is waited on first, since the client applies the reply afterwards.
		// building_level is compared as text because the record may hold a number or a string.
		host.waitFor("the server's upgrade", () -> "2".equals(String.valueOf(FarmTown.building(TownHost.server, "upgrade1", id).get("building_level"))));
		settle();
		// 4450 is the next level's price, the only money taken by the upgrade.
		assertEquals(money - 4450, GameData.getUserInfo().income);
		assertEquals(2, building.buildingLevel);
		// Level 2's build time puts the end of the upgrade more than 250 past the current play
		// time.
		assertTrue(building.upgradeEndTime > GameData.getPlayTime() + 250);
	}

	/** Sale (2011): the building leaves the town on the server and in GameData, for its level's sell_money. */
	@Test
	public void sellingABuilding() {
		int id = status("sell1", 1002);
		long money = GameData.getUserInfo().income;
		host.click(BuildingStatusDialog.getInstance().btnSell);
		host.waitForState(51);
		host.step(200);
		host.click(BuildingSellDialog.getInstance().decideButton);
		// Waits until both the 130 from the sale has been added and the scene is back in MAIN, so
		// the lookups below see the final state.
		host.waitFor("the server's sale", () -> GameData.getUserInfo().income == money + 130 && host.scene().getCurrentSceneId() == TownHost.MAIN);
		// The building is gone both from the server's records and from GameData.
		assertNull(FarmTown.building(TownHost.server, "sell1", id));
		assertNull(GameData.findItemById(id));
	}

	/** Store (2013): the building leaves the town for the storage, where GameData lists it at its level. */
	@Test
	public void storingABuilding() {
		int id = status("store1", 1002);
		host.click(BuildingStatusDialog.getInstance().btnStore);
		host.waitForState(59);
		host.step(200);
		host.click(StorageConfirmDialog.getInstance().decideButton);
		// The building leaving GameData's town while the scene returns to MAIN marks the store
		// reply as applied.
		host.waitFor("the store reply", () -> GameData.findItemById(id) == null && host.scene().getCurrentSceneId() == TownHost.MAIN);
		assertNull(FarmTown.building(TownHost.server, "store1", id));
		// The storage entry is looked up by building type 1002 and level 1, and its rotation reads
		// 1.
		assertEquals(1, GameData.findPlacementAt(1002, 1).rotation);
	}

	/** Speed-up (2024): a coin for the hour left of a construction; the building stands. */
	@Test
	public void speedingUpAConstructionWithACoin() {
		// Construction ends 3000 after now and collecting 3300 after now, so the two are 300
		// apart.
		status("quick2", 1002, "construct_end_datetime", GameServer.now() + 3000, "collect_occur_datetime", GameServer.now() + 3300);
		long coin = GameData.getUserInfo().capacity;
		host.click(BuildingStatusDialog.getInstance().btnQuick);
		host.waitForState(63);
		host.step(200);
		// The coin button has no field on the dialog, so it is found by its view id.
		host.click(PremiumQuickDialog.getInstance().dialog.findViewById(R.id.dialog_premium_quick_btn_coin));
		settle();
		// One coin is spent; construction is over, and collecting stays within the same 300 after
		// it.
		assertEquals(coin - 1, GameData.getUserInfo().capacity);
		assertTrue(building.constructEndTime <= GameData.getPlayTime());
		assertTrue(building.collectOccurTime <= GameData.getPlayTime() + 300);
	}

	/** The lucky list's request, cancelled when the player turned to another tab, calls back late: that tab keeps its list. */
	@Test
	public void aCancelledLuckyListLeavesTheNextTabsList() {
		host.enterTown("lucky2");
		host.tap(0, 2);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		// Switching to tab2 first, then calling the lucky list's cancel callback by hand with
		// null, mimics a late callback from a request that was cancelled.
		host.click(shop.tab2);
		shop.onLuckeyListCancelled(null);
		host.step(100);
		// tab2 must still show its own items after that late callback.
		assertTrue(shop.targetGrid.getAdapter().getCount() > 0);
	}

	/** Roads confirmed one after another and built with one Done (one ConstructBuilding) count each: the 99th and 100th earn the road award. */
	@Test
	public void roadsBuiltInOneGoCountTowardTheRoadAward() {
		GameScene town = host.enterTown("roads1", () -> {
			// The server already counts 98 roads, so the two built here are the 99th and 100th.
			FarmTown.pastTutorial(TownHost.server, "roads1");
			FarmTown.done(TownHost.server, "roads1", "BUILDING_ATTR_ROAD", 98);
		});
		host.tap(0, 2);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.tab5);
		// Scans the fifth tab for road type 1007; the loop has no bound, so it relies on the road
		// being listed.
		int pos = 0;
		while (((BuildingInfo) shop.targetGrid.getAdapter().getItem(pos)).characterId != 1007) pos++;
		shop.targetGrid.performItemClick(null, pos, pos);
		host.waitForState(25);
		host.click(BuildingDetailDialog.getInstance().decideButton);
		host.waitForState(27);
		host.step(100);
		// The bought road starts at the map's touch tile and is dragged to (14, 4).
		a.a.j.c from = town.mapView.tileToWorld(town.mapView.getTouchTileX(), town.mapView.getTouchTileY());
		a.a.j.c to = town.mapView.tileToWorld(14, 4);
		host.drag(from.a, from.b, to.a, to.b);
		// Each tap(1, 0) confirms one road where it stands, and tap(1, 1) then finishes both
		// together.
		host.tap(1, 0);
		host.step(100);
		host.tap(1, 0);
		host.step(100);
		host.tap(1, 1); // done: both roads go out in one ConstructBuilding (building_id 1007,1007)
		host.waitForState(156); // the build quest's clear comes first
		host.step(200);
		// Cancelling the quest's clear dialog lets the award dialog of state 184 follow.
		ShadowDialog.getLatestDialog().cancel();
		host.waitForState(184);
		host.step(200);
		assertEquals("You earned the Road Master trophy (Bronze)!", AwardClearDialog.getInstance().messageText.getText().toString());
	}

	/** Lucky build: the shop's lucky tab (GetLuckeyBonusList), bonus 1 chosen, bought and placed (2138): its building 1000 stands for 100 of 150 gacha points, and the 50 left buy no second one. */
	@Test
	public void buildingALuckyBonus() {
		// 150 gacha points cover one lucky bonus at 100, and the remaining 50 are too few for a
		// second.
		town("lucky1", 0, 150, 1002);
		placeTheFirstLuckyBonus();
		// Confirms the placement, which sends request 2138 for the lucky building.
		host.tap(1, 0);
		// its build exp raises the level, so the level-up dialog follows the reply
		host.waitFor("the lucky building", () -> GameData.getItemList().size() == 2);
		assertEquals(1000, GameData.getItemList().get(1).typeId);
		assertEquals("1000", String.valueOf(FarmTown.records(TownHost.server, "lucky1", "buildings").get(1).get("building_id")));
		// On the client the gacha points are read from lastUpdate: 150 less 100 is 50.
		assertEquals(50, GameData.getUserInfo().lastUpdate);
		// The third value of ItemTown.purse is the server's count, which agrees at 50.
		assertEquals(50, ItemTown.purse(TownHost.server, "lucky1")[2]);
	}

	/** Lucky build refused: the server's points were spent elsewhere, so 2138 fails (45); the error's close gives back the 100 points the placed building took. */
	@Test
	public void refusedLuckyBonusGivesThePointsBack() {
		town("lucky3", 0, 150, 1002);
		placeTheFirstLuckyBonus();
		// Takes 150 gacha points away on the server only, after the client has already counted 100
		// of them as spent for the placed building.
		FarmTown.give(TownHost.server, "lucky3", 1, 0, -150);
		host.tap(1, 0);
		host.waitForState(45);
		host.step(200);
		host.click(SupportErrorDialog.getInstance().okButton);
		// Closing the error restores the client's points from 50 back to 150.
		assertEquals(150, GameData.getUserInfo().lastUpdate);
	}

	/** From the town: the shop's lucky tab, bonus 1 chosen, bought and dragged to (14, 4), not yet confirmed. */
	private void placeTheFirstLuckyBonus() {
		GameScene town = (GameScene) host.scene();
		host.tap(0, 2);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.tab7);
		// The lucky list arrives from the server; two bonuses are expected before one is picked.
		host.waitFor("the lucky list", () -> shop.targetGrid.getAdapter().getCount() == 2);
		shop.targetGrid.performItemClick(null, 0, 0);
		// The entry that was clicked, the first in the grid, is bonus 1.
		assertEquals(1, ((GachaListEntry) shop.targetGrid.getAdapter().getItem(0)).id);
		host.waitForState(37);
		host.step(200);
		host.click(BuildingDetailDialog.getInstance().decideButton);
		host.waitForState(38);
		host.step(200);
		host.click(GachaTicketConfirmDialog.getInstance().decideButton);
		host.waitForState(42);
		a.a.j.c from = town.mapView.tileToWorld(town.mapView.getTouchTileX(), town.mapView.getTouchTileY());
		a.a.j.c to = town.mapView.tileToWorld(14, 4);
		host.drag(from.a, from.b, to.a, to.b);
	}
}
