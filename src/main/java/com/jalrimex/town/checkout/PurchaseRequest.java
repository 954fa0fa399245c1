/*
 * Holds the product id and payload that BillingService keeps by request id until the store
 * answers.
 */
package com.jalrimex.town.checkout;

/**
 * A purchase asked of the store, handed back with the store's answer.
 */
public class PurchaseRequest
{
	public final String productId;
	public final String developerPayload;

	PurchaseRequest(String productId, String developerPayload)
	{
		this.productId = productId;
		this.developerPayload = developerPayload;
	}
}
