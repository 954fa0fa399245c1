/*
 * Drives a logged-in town through Robolectric to check the farm and facility jobs end to end. Each
 * test seeds the server with one building, enters the town through a fresh TownHost, posts a
 * message or clicks through the dialogs, and waits for the scene to return to MAIN. It then
 * compares the client's GameData with the server's records. Money, exp and coins are read before
 * the action and asserted as differences, so the starting purse never matters.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalrimex.town.R;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.GrowConfirmDialog;
import com.jalrimex.town.dialog.GrowDialog;
import com.jalrimex.town.dialog.GrowStatusDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.PremiumSelectDialog;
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
 * The farm jobs of a player past the tutorial: taps on a facility or a farm as their sprites post
 * them, GameScene's states and dialogs, the optimistic building requests and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FarmJobsTest {
	/**
	 * Created anew before every test and stopped after it, so no scene or dialog state carries
	 * over. TownHost.server is static and stays up between tests, which is why each test logs in
	 * with its own id.
	 */
	private TownHost host;
	/**
	 * The building under test, as the client holds it after login. settle() polls its paused flag,
	 * so this must be set before settle() is called.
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

	/** Registers loginId, gives the town one building_id with values, logs in and waits for a quiet MAIN. */
	private GameScene town(String loginId, int buildingId, Object... values) {
		// The building is placed inside the enterTown lambda, before the login, so it is part of
		// the town data the client loads.
		GameScene scene = host.enterTown(loginId, () -> FarmTown.place(TownHost.server, loginId, buildingId, 10, 10, values));
		// Taking the first item relies on the town holding just the one placed building.
		building = GameData.getItemList().iterator().next();
		return scene;
	}

	/** Waits until the reply has been applied and the scene is back in MAIN. */
	private void settle() {
		// Both conditions are needed: the paused flag drops once the reply is applied, and the
		// scene id returns to MAIN once any dialog has closed. The extra second of steps lets the
		// scene finish its follow-up before the assertions read it.
		host.waitFor("the reply", () -> !building.paused && host.scene().getCurrentSceneId() == TownHost.MAIN);
		host.step(1000);
	}

	private static long now() {
		// The client's play time, which the occur times are compared against.
		return GameData.getPlayTime();
	}

	/**
	 * A tap on a facility whose profit is due collects it (2018): next to a road, half again
	 * its money on both sides (75 x 1.5), and exp; the next profit later, and dirt before it.
	 */
	@Test
	public void tapOnADueFacilityCollectsItsProfit() {
		// A one-slot array, because the lambda may only capture effectively final locals but has
		// to hand back the placed id.
		int[] id = new int[1];
		GameScene scene = host.enterTown("collect1", () -> {
			// Profit due one unit before the server's now, so the first tap collects instead of
			// waiting.
			id[0] = FarmTown.place(TownHost.server, "collect1", 1002, 10, 10, "collect_occur_datetime", GameServer.now() - 1);
			// The adjacent road earns the 1.5 factor: 75 x 1.5 is 112.5, and the gain asserted on
			// both sides is 112.
			FarmTown.place(TownHost.server, "collect1", 1007, 11, 10); // a road along its right side
		});
		building = GameData.findItemById(id[0]);
		// Both values are captured before the tap, so the assertions check only the change the tap
		// makes.
		long money = GameData.getUserInfo().income, exp = GameData.getUserInfo().cost;
		// the client takes in its own early answer (CollectController: 112, no dirt) before the server's reply, as over a
		// device's network: the stand-in answers once the client has collected
		synchronized (TownHost.server) {
			scene.postMessage(6, building.id);
			host.waitFor("the client's own answer", () -> GameData.getUserInfo().income == money + 112);
		}
		settle();
		// settle() can return on the client's own answer, so the dirt time that only the server's
		// reply sets is waited for separately.
		host.waitFor("the server's reply", () -> building.cleaningOccurTime > 0);
		assertEquals(money + 112, GameData.getUserInfo().income);
		// The server's money for this login must match the client's gain of 112.
		assertEquals(money + 112, ItemTown.purse(TownHost.server, "collect1")[0]);
		assertEquals(exp + 1, GameData.getUserInfo().cost);
		assertTrue(building.collectOccurTime > now());
		// the next dirt comes before the next profit, so the house shows dirty (5) in between, not due (3)
		assertTrue(building.cleaningOccurTime > now() && building.cleaningOccurTime < building.collectOccurTime);
	}

	/** A tap on a dirty facility cleans it (2019): the dirt goes and the profit amp rises by 0.1. */
	@Test
	public void tapOnADirtyFacilityCleansIt() {
		// Dirt due one unit ago gives status 5 straight after login, before any tap.
		GameScene scene = town("clean1", 1002, "cleaning_occur_datetime", GameServer.now() - 1);
		assertEquals(5, building.getStatus());
		scene.postMessage(6, building.id);
		settle();
		// -1 marks no dirt pending, the same value cropId takes for an empty farm.
		assertEquals(-1, building.cleaningOccurTime);
		// 1.1 is the amp after one cleaning; the tolerance absorbs float rounding.
		assertEquals(1.1f, building.profitAmp, 0.001f);
		assertEquals(0, building.getStatus());
	}

	/** An empty farm, the crop list, one crop confirmed (2020): paid for and growing. */
	@Test
	public void plantingACropOnAnEmptyFarm() {
		// No crop values are given, so the farm is empty and the tap opens the crop list instead
		// of a status.
		GameScene scene = town("plant1", 1001);
		long money = GameData.getUserInfo().income;
		scene.postMessage(7, building.id);
		// Each click first waits for the state its dialog needs, then steps 200 so the dialog's
		// views exist before they are looked up.
		host.waitForState(87);
		host.step(200);
		// The crop row is found by its tag, crop id 1000, which is the id asserted afterwards.
		View crop = GrowDialog.getInstance().rootView.findViewWithTag(1000);
		host.click(crop);
		host.waitForState(88);
		host.step(200);
		host.click(GrowConfirmDialog.getInstance().singleButton);
		settle();
		assertEquals(1000, building.cropId);
		// The crop's price of 90 is taken at once on planting.
		assertEquals(money - 90, GameData.getUserInfo().income);
		// The harvest time must lie more than 250 past now, so the crop cannot be ripe yet.
		assertTrue(building.harvestOccurTime > now() + 250);
	}

	/** Every empty farm of the map at once (2021), paid for with the crops' price and a coin. */
	@Test
	public void plantingEveryEmptyFarmAtOnceForACoin() {
		GameScene scene = town("plant2", 1001);
		long money = GameData.getUserInfo().income, coin = GameData.getUserInfo().capacity;
		scene.postMessage(7, building.id);
		host.waitForState(87);
		host.step(200);
		host.click(GrowDialog.getInstance().rootView.findViewWithTag(1000));
		host.waitForState(88);
		host.step(200);
		// manyButton plants every empty farm. The coin is charged on top of the crops' price, and
		// with one empty farm the money still drops by a single 90.
		host.click(GrowConfirmDialog.getInstance().manyButton);
		host.waitForState(95);
		host.step(200);
		host.click(PremiumSelectDialog.getInstance().dialog.findViewById(R.id.dialog_premium_select_btn_coin));
		// settle() is not used here; this wait watches the crop id rather than the paused flag.
		host.waitFor("the reply", () -> building.cropId == 1000 && host.scene().getCurrentSceneId() == TownHost.MAIN);
		host.step(1000);
		assertEquals(money - 90, GameData.getUserInfo().income);
		assertEquals(coin - 1, GameData.getUserInfo().capacity);
	}

	/** A growing crop's status, then a coin for the hour left (2027): the crop is ripe. */
	@Test
	public void speedingUpAGrowingCropWithACoin() {
		// A harvest time 3000 ahead means the crop is growing, so the tap opens the status dialog
		// rather than harvesting.
		GameScene scene = town("quick1", 1001, "crop_id", 1000, "harvest_occur_datetime", GameServer.now() + 3000);
		long coin = GameData.getUserInfo().capacity;
		scene.postMessage(7, building.id);
		host.waitForState(99);
		host.step(200);
		host.click(GrowStatusDialog.getInstance().quickButton);
		host.waitForState(100);
		host.step(200);
		host.click(PremiumQuickDialog.getInstance().dialog.findViewById(R.id.dialog_premium_quick_btn_coin));
		settle();
		// After the coin the harvest time is at or before now, so the crop counts as ripe.
		assertTrue(building.harvestOccurTime <= now());
		assertEquals(coin - 1, GameData.getUserInfo().capacity);
	}

	/** A tap on a ripe crop harvests it (2022): its money and exp, and the farm is empty. */
	@Test
	public void tapOnARipeCropHarvestsIt() {
		// Harvest due one unit ago makes the crop ripe at login, so the single tap harvests
		// without any dialog.
		GameScene scene = town("harvest1", 1001, "crop_id", 1000, "harvest_occur_datetime", GameServer.now() - 1);
		long money = GameData.getUserInfo().income, exp = GameData.getUserInfo().cost;
		scene.postMessage(7, building.id);
		settle();
		assertEquals(-1, building.cropId);
		// Crop 1000 yields 140 money, against the 90 it cost in the planting tests.
		assertEquals(money + 140, GameData.getUserInfo().income);
		assertEquals(exp + 1, GameData.getUserInfo().cost);
	}
}
