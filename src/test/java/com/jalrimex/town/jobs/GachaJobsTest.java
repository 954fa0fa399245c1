/*
 * Drives the gacha scene from the town through a TownHost, with each test seeding its own login on
 * TownHost.server before logging in. Each test opens the gacha with event 15, then alternates
 * clicks on dialog singletons with waits for GachaScene state ids. The step(200) after each wait
 * gives the newly shown dialog time before it is clicked. Assertions compare GameData's client
 * values with what the server reports, and dialog text with the resources or with other views.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.GachaConfirmDialog;
import com.jalrimex.town.dialog.GachaGetDialog;
import com.jalrimex.town.dialog.GachaJewelDialog;
import com.jalrimex.town.dialog.GachaJewelDialog2;
import com.jalrimex.town.dialog.GachaSelectDialog;
import com.jalrimex.town.dialog.GachaTicketDialog;
import com.jalrimex.town.dialog.GachaTicketResultDialog;
import com.jalrimex.town.scene.GachaScene;
import com.jalrimex.town.scene.GameScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;
import server.ItemTown;

/** The gacha (scene 7) from the town's menu, through its states, dialogs and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GachaJobsTest {
	/**
	 * Built fresh by start() before every test and stopped by stop() after it; every action in a
	 * test goes through it.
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

	/**
	 * The jewel gacha (event 15, G2, 13-16) asks once for the notice (17), then draws for
	 * coins (18-22): the server takes the price and the prize shows; its prize list (23) tells the
	 * sum of its prizes' counts.
	 */
	@Test
	public void jewelGachaDrawsForCoins() {
		host.enterTown("gj_jewel", () -> FarmTown.place(TownHost.server, "gj_jewel", 1002, 10, 10));
		// Read before any draw so the price can be checked as a difference: one coin draw must
		// leave exactly 5 fewer, so 100 would become 95.
		long coin = GameData.getUserInfo().capacity;
		host.sendEvent(15, null);
		host.waitForState(GachaScene.class, 2);
		host.step(200);
		host.click(GachaSelectDialog.getInstance().jewelButton);
		host.waitForState(GachaScene.class, 16);
		host.step(200);
		host.click(GachaJewelDialog.getInstance().coinButton);
		// The first coin press stops at state 17 and returns to 16 without drawing. Ticking
		// checkImage before deciding is what lets the next coin press go straight to the draw
		// state 22.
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
		// State 16 was already current before the draw, so the previous id of 22 is what tells
		// this return apart from the earlier visit.
		host.waitFor("the jewel gacha again", () -> host.scene().getCurrentSceneId() == 16 && host.scene().getPreviousSceneId() == 22);
		host.step(200);
		host.click(GachaJewelDialog.getInstance().detailButton);
		host.waitForState(GachaScene.class, 23);
		host.step(200);
		GachaJewelDialog2 list = GachaJewelDialog2.getInstance();
		// Sums the count text of every row in targetFrame, and restText must show that sum as a
		// bare integer: rows of 3, 2 and 5 give "10". A row whose text is not a number makes
		// parseInt throw, failing the test.
		int left = 0;
		for (int i = 0; i < list.targetFrame.getChildCount(); i++) {
			left += Integer.parseInt(((TextView) list.targetFrame.getChildAt(i).findViewById(R.id.dialog_gacha_list_jewel_content_count)).getText().toString());
		}
		assertEquals(Integer.toString(left), list.restText.getText().toString());
	}

	/**
	 * The ticket gacha (G29-32) draws for a ticket (2104, 33-36): the server takes it and the
	 * prize shows; back at the ticket dialog, a draw with no ticket left is told (35), and its close
	 * leaves the gacha.
	 */
	@Test
	public void ticketGachaDrawsForATicket() {
		host.enterTown("gj_ticket", () -> {
			FarmTown.place(TownHost.server, "gj_ticket", 1002, 10, 10);
			// Exactly one of item 11 is given, so the first draw uses it up and the second finds
			// none.
			ItemTown.addItem(TownHost.server, "gj_ticket", 11, 1);
		});
		host.sendEvent(15, null);
		host.waitForState(GachaScene.class, 2);
		host.step(200);
		host.click(GachaSelectDialog.getInstance().loginButton);
		host.waitForState(GachaScene.class, 32);
		host.step(200);
		GachaTicketDialog ticket = GachaTicketDialog.getInstance();
		host.click(ticket.activateButton);
		host.waitForState(GachaScene.class, 36);
		// Adding 0 changes nothing, and the returned count is the server's stock, which must be
		// empty after the draw, as the client's count must be.
		assertEquals(0, ItemTown.addItem(TownHost.server, "gj_ticket", 11, 0));
		assertEquals(0, GameData.getRewardCount(11));
		host.step(200);
		host.click(GachaTicketResultDialog.getInstance().closeButton);
		host.waitForState(GachaScene.class, 32);
		host.step(200);
		host.click(ticket.activateButton);
		// With no ticket left the draw goes to state 35, whose ErrorDialog must show
		// text_window_265.
		host.waitForState(GachaScene.class, 35);
		host.step(200);
		assertEquals(host.activity.getString(R.string.text_window_265), ErrorDialog.getInstance().message.getText().toString());
		host.click(ErrorDialog.getInstance().okButton);
		host.waitForState(GachaScene.class, 32);
		host.step(200);
		// Closing the ticket dialog leaves GachaScene altogether, so the wait is on a GameScene
		// instance rather than a state id.
		host.click(ticket.closeButton);
		host.waitFor("the town", () -> host.scene() instanceof GameScene);
	}
}
