/*
 * Turns the store's JSON into a list of PurchaseItem objects for BillingService, one per order and
 * in array order.
 */
package com.jalrimex.town.checkout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import com.jalrimex.town.debug.DebugLog;

/**
 * Reads the store's signed data: {"nonce":.., "orders":[{"notificationId", "orderId", "productId",
 * "purchaseTime", "purchaseState", "developerPayload"}, ..]}. Its signature is checked by the
 * game's server, not here.
 */
public class PurchaseParser
{
	/**
	 * The orders, or null when the data is not the store's JSON.
	 */
	public static ArrayList<PurchaseItem> parsePurchases(String signedData)
	{
		// Null input is treated like unreadable data.
		if (signedData == null) return null;
		ArrayList<PurchaseItem> list = new ArrayList<PurchaseItem>();
		try
		{
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			// Data without an "orders" array gives an empty list, not null.
			for (int i = 0; orders != null && i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				PurchaseItem item = new PurchaseItem();
				// an order that was already confirmed comes without a notification id
				item.purchaseId = order.has("notificationId") ? order.getString("notificationId") : null;
				// A state number the enum does not define reads as CANCELED.
				item.state = PurchaseState.valueOf(order.getInt("purchaseState"));
				// A missing productId, purchaseTime or purchaseState throws, and the whole list
				// becomes null, including the orders already read.
				item.productId = order.getString("productId");
				item.orderId = order.optString("orderId", "");
				item.purchaseTime = order.getLong("purchaseTime");
				item.payload = order.has("developerPayload") ? order.getString("developerPayload") : null;
				list.add(item);
			}
		}
		catch (JSONException e)
		{
			DebugLog.error("PurchaseParser", "parsePurchases() " + e);
			return null;
		}
		return list;
	}
}
