/*
 * Holds one store product id, and only this package creates instances.
 */
package com.jalrimex.town.checkout;

/**
 * One product of the store's catalog.
 */
public class Product
{
	/** the store's product id (SKU) */
	public final String productId;

	Product(String productId)
	{
		this.productId = productId;
	}
}
