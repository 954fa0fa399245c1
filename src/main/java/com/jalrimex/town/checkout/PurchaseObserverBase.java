/*
 * BillingService posts every callback to the handler given here, so all of them run on that
 * thread; the activity argument is not kept. For each state change, the per-order calls come
 * before the call that carries the whole signed data.
 */
package com.jalrimex.town.checkout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Receives the billing service's answers, each on the handler's thread.
 */
public abstract class PurchaseObserverBase
{
	final Handler handler;

	public PurchaseObserverBase(Activity activity, Handler handler)
	{
		this.handler = handler;
	}

	/** the answer to BillingService.checkBillingSupported() */
	public abstract void onBillingSupported(boolean supported);

	/** one order of a purchase-state change */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, String notificationId, long purchaseTime, String developerPayload);

	/** the whole purchase-state change as the store signed it; startId goes back with confirmPurchases */
	public abstract void onPurchaseStateChange(Context context, int startId, String signedData, String signature);

	/**
	 * Called with the same request object that was sent once the store gives its response code.
	 */
	public abstract void onRequestPurchaseResponse(PurchaseRequest request, PurchaseResult responseCode);

	/**
	 * Called with the sent RestoreRequest once the store answers; the orders themselves arrive
	 * later as state changes.
	 */
	public abstract void onRestoreTransactionsResponse(RestoreRequest request, PurchaseResult responseCode);
}
