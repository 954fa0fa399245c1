/*
 * Handles the outcome of a server call made after a store purchase, updating purchase state on the
 * owner's activity and notifying the game scene. restoreState is the failure path: it forwards the
 * bundle, hides the progress overlay, records a developer error with state 3 and posts code 1010.
 * saveState reads "result" and "data" from the bundle. On success it applies the parsed server
 * save and grants every purchase parsed from the payload string. It then confirms those purchases
 * that carry a purchase id and reports the first PURCHASED item to the scene with code 1009.
 */
package com.jalrimex.town.activity;

import android.content.Context;
import android.os.Bundle;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.checkout.PurchaseItem;
import com.jalrimex.town.checkout.PurchaseParser;
import com.jalrimex.town.checkout.PurchaseResult;
import com.jalrimex.town.checkout.PurchaseState;
import com.jalrimex.town.checkout.PurchaseStore;
import com.jalrimex.town.common.StateHolder;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Leave;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.overlay.ProgressOverlay;

import java.util.ArrayList;

class AppPurchaseObserver extends StateHolder {
	final PurchaseObserver owner;
	private final String developerPayload;
	private final Context context;
	private final int requestCode;
	
	/**
	 * developerPayload is the raw purchase list that saveState parses; requestCode is handed back
	 * to the billing service when confirming purchases.
	 */
	AppPurchaseObserver(PurchaseObserver owner, String developerPayload, Context context, int requestCode) {
		super();
		this.owner = owner; 
		this.developerPayload = developerPayload;
		this.context = context;
		this.requestCode = requestCode;
	}

	@Override
	public void restoreState(Bundle wrappedState) {
		DebugLog.debug("AppPurchaseObserver", "onPurchaseStateChange() - Failed.");
		owner.activity.sendResponseMessage(wrappedState);
		ProgressOverlay.hideOverlay();
		owner.activity.savePurchaseResult(PurchaseResult.RESULT_DEVELOPER_ERROR);
		owner.activity.setPurchaseState2(3);
		// The game scene may be absent, so the code is posted only when one exists.
		if(MainActivity.getGameScene() != null) {
			MainActivity.getGameScene().postBackMessageCode(1010);
		}
	}

	@Override
	public void saveState(Bundle outState) {
		DebugLog.debug("AppPurchaseObserver", "onPurchaseStateChange() - Succeeded.");
		owner.activity.updateUserInfo(outState);
		ProgressOverlay.hideOverlay();
		final boolean res;
		final String data;
		res = outState.getBoolean("result");
		data = outState.getString("data");
		if(res) {
			// A null model means the data could not be parsed, and it leads to the same error
			// outcome as a false result.
			Leave model = ResponseParser.parseCommonEmpty(data);
			if(model != null) {
				GameData.applyServerSave(model);
				final ArrayList<PurchaseItem> items = PurchaseParser.parsePurchases(developerPayload);
				// When the payload parses to null nothing further happens: no purchase is granted
				// or confirmed and no code is posted to the scene.
				if(items != null) {
					{
						final ArrayList<String> purchases = new ArrayList<String>();
						// Every item is granted whatever its state, but only items with a non-null
						// purchase id are confirmed; for three items with ids a, null and c, two
						// ids are sent.
						for(PurchaseItem item : items) {
							if(item.purchaseId != null) {
								purchases.add(item.purchaseId);
							}
							PurchaseStore.grantItem(context, item.state, item.productId, item.orderId, item.purchaseTime, item.payload);
						}
						if(!purchases.isEmpty()) {
							final int purchaseCount = purchases.size();
							final String[] productIds = purchases.toArray(new String[purchaseCount]);
							owner.activity.billingService.confirmPurchases(this.requestCode, productIds);
						}
					}
					{
						// only the first purchased item is reported to the game
						boolean success = false;
						for(PurchaseItem item : items) {
							if(item.state != PurchaseState.PURCHASED) {
								continue;
							}
							owner.activity.savePurchaseFlag(true);
							owner.activity.savePurchaseFinishFlag(true);
							owner.activity.setPurchaseState2(6);
							owner.activity.savePurchaseProductId(item.productId);
							owner.activity.savePurchasePayload(item.payload);
							owner.activity.savePurchaseResult(PurchaseResult.RESULT_OK);
							if(MainActivity.getGameScene() != null) {
								MainActivity.getGameScene().postBackMessageCode(1009);
							}
							success = true;
							break;
						}
						// If the list holds no PURCHASED item, the stored purchase info is cleared
						// instead of a success being reported.
						if(!success) {
							owner.activity.clearPurchaseInfo2();
						}
					}
				}
			} else {
				owner.activity.savePurchaseResult(PurchaseResult.RESULT_DEVELOPER_ERROR);
				owner.activity.setPurchaseState2(3);
				if(MainActivity.getGameScene() != null) {
					MainActivity.getGameScene().postBackMessageCode(1010);
				}
			}
		} else {
			owner.activity.savePurchaseResult(PurchaseResult.RESULT_DEVELOPER_ERROR);
			owner.activity.setPurchaseState2(3);
			if(MainActivity.getGameScene() != null) {
				MainActivity.getGameScene().postBackMessageCode(1010);
			}
		}
	}

}
