/*
 * Receives billing callbacks for the activity. The response and restore callbacks only log, except
 * that every purchase response code is passed on to activity.savePurchaseResult. The signed-data
 * callback parses the purchases, records the first one's id and tells the activity when any item
 * is purchased. It then sends the signed data and signature to the server through the offline or
 * the online request path, with an AppPurchaseObserver to handle the reply.
 */
package com.jalrimex.town.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.jalrimex.town.R;
import com.jalrimex.town.checkout.PurchaseItem;
import com.jalrimex.town.checkout.PurchaseObserverBase;
import com.jalrimex.town.checkout.PurchaseParser;
import com.jalrimex.town.checkout.PurchaseRequest;
import com.jalrimex.town.checkout.PurchaseResult;
import com.jalrimex.town.checkout.PurchaseState;
import com.jalrimex.town.checkout.RestoreRequest;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.OfflineRequests;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;

import java.util.ArrayList;

class PurchaseObserver extends PurchaseObserverBase
{
	final MainActivity activity;

	public PurchaseObserver(MainActivity activity, Handler handler)
	{
		super(activity, handler);

		this.activity = activity;
	}

	@Override
	public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, String notificationId, long t, String developerPayload)
	{
		DebugLog.debug("AppPurchaseObserver", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
	}

	@Override
	public void onBillingSupported(boolean supported)
	{
		DebugLog.debug("AppPurchaseObserver", "onBillingSupported() : " + supported);
	}

	@Override
	public void onRequestPurchaseResponse(PurchaseRequest request, PurchaseResult responseCode)
	{
		DebugLog.debug("AppPurchaseObserver", "onRequestPurchaseResponse() productId: " + request.productId + " : " + responseCode);

		if (responseCode == PurchaseResult.RESULT_OK)
		{
			DebugLog.info("AppPurchaseObserver", "purchase was successfully sent to server");
			DebugLog.info("AppPurchaseObserver", "'" + request.productId + "' 購入リクエストが送信されました");
		}
		else if (responseCode == PurchaseResult.RESULT_USER_CANCELED)
		{
			DebugLog.info("AppPurchaseObserver", "user canceled purchase");
			DebugLog.info("AppPurchaseObserver", "'" + request.productId + "' 購入がキャンセルされました");
		}
		else
		{
			DebugLog.info("AppPurchaseObserver", "purchase failed");
			DebugLog.info("AppPurchaseObserver", "'" + request.productId + "' エラーが発生しました code:" + responseCode);
		}

		// Runs for every code, cancel and error included, so the activity always learns how the
		// request ended.
		activity.savePurchaseResult(responseCode);
	}

	@Override
	public void onPurchaseStateChange(Context context, int startId, String signedData, String signature)
	{
		DebugLog.debug("AppPurchaseObserver", "onPurchaseStateChange()");
		DebugLog.warn("AppPurchaseObserver", signedData);

		// A null or empty parse result stops here, so nothing is saved, shown or sent to the
		// server.
		ArrayList<PurchaseItem> list = PurchaseParser.parsePurchases(signedData);

		if (list == null || list.size() == 0)
		{
			return;
		}

		// Only the first item's id is saved, even when the signed data holds several purchases.
		PurchaseItem info = list.get(0);

		activity.savePurchaseNotifyId(info.purchaseId);

		boolean completed = false;

		// One PURCHASED item anywhere in the list is enough to set completed; items in any other
		// state leave it false.
		for (PurchaseItem info2 : list)
		{
			if (info2.state == PurchaseState.PURCHASED)
			{
				completed = true;
			}
		}

		if (completed)
		{
			// Sends the activity message 1006 carrying the text_window_174 string and a duration
			// of 1, then sets purchase state 5.
			Bundle data = new Bundle();

			data.putString("text", activity.getString(R.string.text_window_174));
			data.putInt("duration", 1);

			activity.sendMessageWithData(1006, data);
			activity.setPurchaseState2(5);
		}

		// The server request is made whether or not any item was purchased, so the signed data is
		// reported in every case.
		AppPurchaseObserver callback = new AppPurchaseObserver(this, signedData, context, startId);

		// Stored credentials default to empty strings when absent.
		String email = PreferenceHelper.getString2(context, "email", "");
		String name  = GameData.getJapaneseName();
		String pass  = PreferenceHelper.getString2(context, "password", "");

		// The feature flag picks OfflineRequests or GameRequests; both take the same arguments and
		// the same callback.
		if (FeatureFlags.isEnabled(FeatureFlags.OFFLINE_MODE))
		{
			OfflineRequests.finishPurchase(email, name, pass, GameData.getApplicationId(context), signedData, signature, callback);
		}
		else
		{
			GameRequests.purchaseFinish(email, name, pass, GameData.getApplicationId(context), signedData, signature, callback);
		}
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreRequest request, PurchaseResult requestCode)
	{
		DebugLog.debug("AppPurchaseObserver", "onRestoreTransactionsResponse() : " + requestCode);

		if (requestCode == PurchaseResult.RESULT_OK)
		{
			DebugLog.info("AppPurchaseObserver", "completed RestoreTransactions request");
		}
		else
		{
			DebugLog.info("AppPurchaseObserver", "RestoreTransactions error: " + requestCode);
		}
	}
}
