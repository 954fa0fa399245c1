/*
 * The constructor binds the market with this object as its receiver, and the market then calls
 * back onResponseCode, onNotify and onPurchaseStateChanged. Requests go out with their ids kept in
 * sent. Each answer is posted to observer.handler, so the observer always runs on its own thread.
 * A notify triggers getPurchaseInformation, whose answer arrives as a purchase-state change; the
 * caller then confirms it with confirmPurchases.
 */
package com.jalrimex.town.checkout;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import billing.MarketBillingService;

import com.jalrimex.town.debug.DebugLog;

/**
 * The app's side of the store's billing service: binds it, sends it the requests and hands its
 * answers to the observer on the observer's handler. Nothing is confirmed here: the caller confirms
 * an order once the game's server has accepted it.
 */
public class BillingService implements MarketBillingService.Receiver
{
	private final Context context;
	private final PurchaseObserverBase observer;
	private final MarketBillingService market;
	/** the requests that wait for the store's response code, by request id */
	private final HashMap<Long, Object> sent = new HashMap<Long, Object>();
	/** counts the purchase-state changes; each one's id comes back with its confirmation */
	private int startId = 0;

	public BillingService(Context context, PurchaseObserverBase observer)
	{
		this.context = context;
		this.observer = observer;
		// Binding happens here, so unbind() must be called when the service is no longer used.
		this.market = MarketBillingService.bind(this);
	}

	public void unbind()
	{
		market.unbind(this);
	}

	public void checkBillingSupported()
	{
		// Any code other than RESULT_OK counts as unsupported.
		final boolean supported = market.checkBillingSupported() == MarketBillingService.RESULT_OK;
		observer.handler.post(() -> observer.onBillingSupported(supported));
	}

	public void requestPurchase(String productId, String developerPayload)
	{
		// The key is the id that the market returns, and onResponseCode looks the request up by
		// that id.
		sent.put(market.requestPurchase(productId, developerPayload), new PurchaseRequest(productId, developerPayload));
	}

	public void restoreTransactions()
	{
		sent.put(market.restoreTransactions(), new RestoreRequest());
	}

	public void getPurchaseInformation(String[] notifyIds)
	{
		market.getPurchaseInformation(notifyIds);
	}

	public void confirmPurchases(int startId, String[] notifyIds)
	{
		// startId is only logged; the market is given only the notification ids.
		DebugLog.debug("BillingService", "confirmPurchases() " + startId + " : " + notifyIds.length);
		market.confirmNotifications(notifyIds);
	}

	@Override
	public void onResponseCode(long requestId, int responseCode)
	{
		// An unknown id gives null, which matches neither branch, so that answer is dropped.
		final Object request = sent.remove(requestId);
		final PurchaseResult result = PurchaseResult.valueOf(responseCode);
		if (request instanceof PurchaseRequest)
		{
			observer.handler.post(() -> observer.onRequestPurchaseResponse((PurchaseRequest)request, result));
		}
		else if (request instanceof RestoreRequest)
		{
			observer.handler.post(() -> observer.onRestoreTransactionsResponse((RestoreRequest)request, result));
		}
	}

	@Override
	public void onNotify(String notifyId)
	{
		getPurchaseInformation(new String[] { notifyId });
	}

	@Override
	public void onPurchaseStateChanged(final String signedData, final String signature)
	{
		// The first change gets 1, and each later one adds 1.
		final int id = ++startId;
		final ArrayList<PurchaseItem> items = PurchaseParser.parsePurchases(signedData);
		observer.handler.post(() -> {
			if (items != null)
			{
				for (PurchaseItem item : items)
				{
					observer.onPurchaseStateChange(item.state, item.productId, item.purchaseId, item.purchaseTime, item.payload);
				}
			}
			// The whole signed data goes out after the per-order calls, even when parsing gave
			// null.
			observer.onPurchaseStateChange(context, id, signedData, signature);
		});
	}
}
