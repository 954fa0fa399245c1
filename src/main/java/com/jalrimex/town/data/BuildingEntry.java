/*
 * A rectangle with an amount. The constructor stores left, top, width and height exactly as given,
 * without checking for negative sizes.
 */
package com.jalrimex.town.data;

public class BuildingEntry
{
	public int left;
	public int top;
	public int width;
	public int height;
	public int amount;

	public BuildingEntry(int left, int top, int width, int height, int amount) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.amount = amount;
	}
}
