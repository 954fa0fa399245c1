/*
 * Maps the store's purchaseState number to a state: 0 is PURCHASED, 2 is REFUNDED, and 1 or any
 * number outside 0 to 2 reads as CANCELED.
 */
package com.jalrimex.town.checkout;

/**
 * The state of one order in the store's signed data. The order is the store's purchaseState value.
 */
public enum PurchaseState
{
	PURCHASED,
	CANCELED,
	REFUNDED;

	public static PurchaseState valueOf(int state)
	{
		PurchaseState[] values = values();
		return (state >= 0 && state < values.length) ? values[state] : CANCELED;
	}
}
