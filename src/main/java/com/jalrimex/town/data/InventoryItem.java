/*
 * Mutable four-int holder; its only constructor requires all four values, so no instance starts
 * half-set.
 */
package com.jalrimex.town.data;

public class InventoryItem
{
	public int code;
	public int variant;
	public int type;
	public int count;

	public InventoryItem(int code, int variant, int type, int count) {
		this.code = code;
		this.variant = variant;
		this.type = type;
		this.count = count;
	}
}
