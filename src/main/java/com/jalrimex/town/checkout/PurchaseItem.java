/*
 * PurchaseParser fills these fields: purchaseId and payload are null when the order lacks them,
 * and orderId is empty instead.
 */
package com.jalrimex.town.checkout;

/**
 * One order of the store's signed data. purchaseId is the order's notification id, which the
 * store wants back when the order is confirmed.
 */
public class PurchaseItem
{
	public String purchaseId;
	public PurchaseState state;
	public String productId;
	public String orderId;
	public long purchaseTime;
	public String payload;
}
