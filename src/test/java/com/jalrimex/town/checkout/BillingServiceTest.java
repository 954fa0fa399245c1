/*
 * Tests BillingService directly against the MarketBillingService from the billing package. The
 * observer turns each callback into one line in calls, so a test compares the whole ordered list
 * of what arrived. The observer's Handler is on the main looper, so callbacks arrive only when
 * idle() drains it. startId is taken from the signed-data callback and is needed later to confirm
 * that notification.
 */
package com.jalrimex.town.checkout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import billing.MarketBillingService;

/**
 * The app's side of the store's billing service against the store's stand-in, which sells nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
	/** what reached the observer, one line each */
	private final List<String> calls = new ArrayList<>();
	/**
	 * This field is set by the signed-data callback, and confirmPurchases needs it to match the
	 * notification it confirms.
	 */
	private int startId;
	private BillingService service;

	@Before
	public void bind() {
		// No Activity is passed in, since these tests only record callbacks.
		service = new BillingService(RuntimeEnvironment.getApplication(), new PurchaseObserverBase((Activity) null, new Handler(Looper.getMainLooper())) {
			@Override public void onBillingSupported(boolean supported) { calls.add("supported " + supported); }
			@Override public void onPurchaseStateChange(PurchaseState state, String itemId, String notificationId, long time, String payload) {
				calls.add("order " + state + " " + itemId + " " + notificationId + " " + payload);
			}
			@Override public void onPurchaseStateChange(Context context, int id, String signedData, String signature) {
				startId = id;
				calls.add("signed " + signature);
			}
			@Override public void onRequestPurchaseResponse(PurchaseRequest request, PurchaseResult result) { calls.add("purchase " + request.productId + " " + result); }
			@Override public void onRestoreTransactionsResponse(RestoreRequest request, PurchaseResult result) { calls.add("restore " + result); }
		});
	}

	@After
	public void unbind() {
		service.unbind();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A purchase request comes back as cancelled; no order follows, and a restore brings none. */
	@Test
	public void purchaseIsAnsweredNotBought() {
		service.requestPurchase(ProductCatalog.get(0).productId, "payload-1");
		service.restoreTransactions();
		idle();
		idle();
		// The purchase answer comes before the restore answer, in the order the calls were made.
		// Product 0's id is coin_pack_10.
		assertEquals(List.of("purchase coin_pack_10 RESULT_USER_CANCELED", "restore RESULT_OK"), calls);
	}

	/**
	 * An order the store notifies is fetched and handed on whole, with a start id; the store keeps it
	 * unconfirmed until the caller confirms it with that notification id.
	 */
	@Test
	public void notifiedOrderIsFetchedAndConfirmedOnlyOnRequest() {
		MarketBillingService market = MarketBillingService.bind(service);
		// One order is given with purchaseState 0, which the observer receives as PURCHASED.
		String signed = "{\"nonce\":1,\"orders\":[{\"notificationId\":\"n-7\",\"orderId\":\"o-7\",\"productId\":\"coin_pack_30\","
				+ "\"purchaseTime\":1000,\"purchaseState\":0,\"developerPayload\":\"p-7\"}]}";
		market.reportPurchase("n-7", signed, "sig-7");
		for (int i = 0; i < 4; i++) idle();
		// The parsed order is handed on before the whole signed data with its signature.
		assertEquals(List.of("order PURCHASED coin_pack_30 n-7 p-7", "signed sig-7"), calls);
		// The store confirms nothing by itself after the notification, so the notification stays
		// unconfirmed until the app asks.
		assertFalse(market.getConfirmed().contains("n-7"));

		service.confirmPurchases(startId, new String[] { "n-7" });
		assertTrue(market.getConfirmed().contains("n-7"));
	}

	/** Signed data that is not the store's JSON gives no orders; an order without a notification id has none to confirm. */
	@Test
	public void parserRejectsBadDataAndKeepsMissingIds() {
		// Both input that is not JSON and null give null rather than an empty list.
		assertNull(PurchaseParser.parsePurchases("not json"));
		assertNull(PurchaseParser.parsePurchases(null));
		// A purchaseState of 2 maps to REFUNDED. The missing notificationId and developerPayload
		// leave purchaseId and payload null.
		ArrayList<PurchaseItem> items = PurchaseParser.parsePurchases("{\"orders\":[{\"orderId\":\"o\",\"productId\":\"x\",\"purchaseTime\":5,\"purchaseState\":2}]}");
		assertEquals(1, items.size());
		assertNull(items.get(0).purchaseId);
		assertEquals(PurchaseState.REFUNDED, items.get(0).state);
		assertNull(items.get(0).payload);
	}
}
