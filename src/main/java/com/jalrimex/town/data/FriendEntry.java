/*
 * An eighteen-argument record whose constructor copies each parameter into the field of the same
 * name, in order. selected is the only field the constructor leaves out, so every new instance
 * starts unselected (false) until other code sets it. All fields are public and mutable after
 * construction.
 */
package com.jalrimex.town.data;

public class FriendEntry
{
	public String name;
	public String label;
	public String icon;
	public long iconPath;
	public int level;
	public int category;
	public boolean tag;
	public int cost;
	public String income;
	public int capacity;
	public int storage;
	public int rank;
	public boolean scale;
	public int createdAt;
	public int expiresAt;
	public boolean offsetX;
	public boolean offsetY;
	public long spriteWidth;
	public boolean selected;

	public FriendEntry(String name, String label, String icon, long iconPath, int level, int category, boolean tag, int cost, String income, int capacity, int storage, int rank, boolean scale, int createdAt, int expiresAt, boolean offsetX, boolean offsetY, long spriteWidth) {
		this.name = name;
		this.label = label;
		this.icon = icon;
		this.iconPath = iconPath;
		this.level = level;
		this.category = category;
		this.tag = tag;
		this.cost = cost;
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
}
