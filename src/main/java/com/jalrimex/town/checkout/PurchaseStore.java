/*
 * Writes each accepted order into a private preferences file, keyed by order id.
 */
package com.jalrimex.town.checkout;

import android.content.Context;

/**
 * The orders the game's server has accepted, kept on the device by order id. The coins themselves
 * come from the server's reply.
 */
public class PurchaseStore
{
	private static final String NAME = "purchase";

	public static void grantItem(Context context, PurchaseState state, String productId, String orderId, long purchaseTime, String payload)
	{
		// The value joins state, product, time and payload with tabs, so a null payload is stored
		// as the text "null". The same orderId overwrites the earlier entry, and apply() writes in
		// the background.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
			.putString(orderId, state + "\t" + productId + "\t" + purchaseTime + "\t" + payload)
			.apply();
	}
}
