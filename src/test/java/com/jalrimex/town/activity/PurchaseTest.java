/*
 * Tests the premium-coin purchase flow that message 4000 starts. A local game server is started
 * once for the class at a free port, and its address is stored in the setting town.server. Before
 * each test, a fresh activity is sent 4000 with product 2's id and payload-1, and run() is stepped
 * for 300 ms. run() alternates 50 ms of looper time with 10 ms of real sleep, so that request
 * threads and the server make progress between steps.
 */
package com.jalrimex.town.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.jalrimex.town.checkout.ProductCatalog;
import com.jalrimex.town.checkout.PurchaseResult;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import billing.MarketBillingService;
import server.GameServer;

import java.io.File;
import java.time.Duration;

/**
 * Buying premium coins as GameScene's state 277 asks for it (message 4000), against the store's
 * stand-in (sells nothing) and the game server's stand-in (cannot verify a purchase). The server's
 * requests go out on the frame loop (activity/FrameUpdater).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static GameServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new GameServer(new File("stubs/server/tables"));
		// The setting is written before any activity is built in @Before, so every client in this
		// class reaches this server.
		System.setProperty("town.server", "http://127.0.0.1:" + server.start(0));
	}

	@AfterClass
	public static void stopServer() {
		// The setting is cleared so that a later class in the same JVM does not reach this stopped
		// server through it.
		System.clearProperty("town.server");
		server.stop();
	}

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Bundle request = new Bundle();
		request.putString("product_id", ProductCatalog.get(2).productId);
		request.putString("payload_id", "payload-1");
		activity.sendMessageWithData(4000, request);
		// Takes six slices of 50 ms, with about 60 ms of real sleep in all.
		run(300);
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** Steps the main looper, with real time for the request threads and the server. */
	private static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The interrupt is rethrown unchecked because run() is called from @Before, which
			// declares no checked exceptions.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** The store answers the purchase request as cancelled; the purchase stays unfinished. */
	@Test
	public void purchaseRequestEndsNotBought() {
		assertTrue(activity.isPurchaseFlag());
		assertEquals(1, activity.getPurchaseState());
		assertEquals(PurchaseResult.RESULT_USER_CANCELED, activity.getPurchaseResult());
		assertFalse(activity.isPurchaseFinished());
	}

	/**
	 * A purchase the store reports (the test's own call) goes to the server's PurchaseFinish, which
	 * refuses it: state 3 (scene 281), no order recorded or confirmed, the purchase not finished.
	 */
	@Test
	public void reportedPurchaseIsRefusedByTheServer() {
		MarketBillingService market = MarketBillingService.bind(activity.billingService);
		// The payload and product match the request sent in @Before, and notify-1 is the id later
		// checked against the store's confirmed list.
		market.reportPurchase("notify-1", "{\"nonce\":1,\"orders\":[{\"notificationId\":\"notify-1\",\"orderId\":\"order-1\","
				+ "\"productId\":\"" + ProductCatalog.get(2).productId + "\",\"purchaseTime\":1000,\"purchaseState\":0,"
				+ "\"developerPayload\":\"payload-1\"}]}", "c2lnbmF0dXJl");
		// Waits for at most 100 rounds of 100 ms of looper time, which is 10 s of looper time and
		// about 2 s of real sleep. If state 3 never comes, the asserts below still run and report
		// the last state.
		for (int i = 0; i < 100 && activity.getPurchaseState() != 3; i++) run(100);

		assertEquals("notify-1", activity.getPurchaseNotifyId());
		assertEquals(3, activity.getPurchaseState());
		assertEquals(PurchaseResult.RESULT_DEVELOPER_ERROR, activity.getPurchaseResult());
		assertFalse(activity.isPurchaseFinished());
		assertFalse(market.getConfirmed().contains("notify-1"));
		// An empty purchase preferences file shows that no order was recorded on the device.
		assertTrue(activity.getSharedPreferences("purchase", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
