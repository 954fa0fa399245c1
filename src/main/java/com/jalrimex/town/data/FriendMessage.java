/*
 * One friend report whose constructor stores sixteen arguments, in order, in fields of the same
 * name. Its only logic, isDeletable, reads income as the report type and scale as whether the
 * report was received.
 */
package com.jalrimex.town.data;

public class FriendMessage
{
	public int id;
	public String label;
	public String icon;
	public long level;
	public long cost;
	public boolean price;
	public int income;
	public int capacity;
	public boolean storage;
	public int rank;
	public boolean scale;
	public boolean createdAt;
	public String expiresAt;
	public String offsetX;
	public String offsetY;
	public String spriteWidth;

	public FriendMessage(int id, String label, String icon, long level, long cost, boolean price, int income, int capacity, boolean storage, int rank, boolean scale, boolean createdAt, String expiresAt, String offsetX, String offsetY, String spriteWidth) {
		this.id = id;
		this.label = label;
		this.icon = icon;
		this.level = level;
		this.cost = cost;
		this.price = price;
		this.income = income;
		this.capacity = capacity;
		this.storage = storage;
		this.rank = rank;
		this.scale = scale;
		this.createdAt = createdAt;
		this.expiresAt = expiresAt;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.spriteWidth = spriteWidth;
	}

	/**
	 * Whether the report may be checked for deletion: every report but a request of types 4 to 6
	 * that still waits for its accept button (isReceived, here scale, false).
	 */
	public boolean isDeletable() {
		// For example, income 5 with scale false gives false. Income 5 with scale true, or income
		// 3 or 7 with any scale, gives true.
		return !(income >= 4 && income <= 6 && !scale);
	}
}
