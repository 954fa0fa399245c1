package com.jalrimex.town.jobs;

import static org.junit.Assert.*;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.GachaConfirmDialog;
import com.jalrimex.town.dialog.GachaGetDialog;
import com.jalrimex.town.dialog.GachaJewelDialog;
import com.jalrimex.town.dialog.GachaSelectDialog;
import com.jalrimex.town.scene.GachaScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;

/** The gacha (scene 7) from the town's menu, through its states, dialogs and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GachaJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Job 26: the jewel gacha (event 15, G2, 13-16) asks once for the notice (17), then draws for
	 * coins (18-22): the server takes the price and the prize shows.
	 */
	@Test
	public void jewelGachaDrawsForCoins() {
		host.enterTown("gj_jewel", () -> FarmTown.place(TownHost.server, "gj_jewel", 1002, 10, 10));
		long coin = GameData.getUserInfo().capacity;
		host.sendEvent(15, null);
		host.waitForState(GachaScene.class, 2);
		host.step(200);
		host.click(GachaSelectDialog.getInstance().jewelButton);
		host.waitForState(GachaScene.class, 16);
		host.step(200);
		host.click(GachaJewelDialog.getInstance().coinButton);
		host.waitForState(GachaScene.class, 17);
		host.step(200);
		host.click(GachaConfirmDialog.getInstance().checkImage);
		host.click(GachaConfirmDialog.getInstance().decideButton);
		host.waitForState(GachaScene.class, 16);
		host.step(200);
		host.click(GachaJewelDialog.getInstance().coinButton);
		host.waitForState(GachaScene.class, 22);
		assertEquals(coin - 5, GameData.getUserInfo().capacity);
		host.step(200);
		host.click(GachaGetDialog.getInstance().closeButton);
		host.waitFor("the jewel gacha again", () -> host.scene().getCurrentSceneId() == 16 && host.scene().getPreviousSceneId() == 22);
	}
}
