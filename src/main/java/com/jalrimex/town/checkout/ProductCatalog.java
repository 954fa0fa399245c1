/*
 * Maps a coin-pack index to its Product through a fixed array, so indexes 0 to 5 work and any
 * other index throws ArrayIndexOutOfBoundsException.
 */
package com.jalrimex.town.checkout;

/**
 * The coin packs as the store sells them, by the pack index of dialog.PremiumBuyDialog.COIN_PACKS.
 * The code names no product id: these are placeholders, one per pack.
 */
public class ProductCatalog
{
	private static final Product[] PRODUCTS = {
		new Product("coin_pack_10"),
		new Product("coin_pack_30"),
		new Product("coin_pack_50"),
		new Product("coin_pack_100"),
		new Product("coin_pack_300"),
		new Product("coin_pack_500"),
	};

	public static Product get(int index)
	{
		return PRODUCTS[index];
	}
}
