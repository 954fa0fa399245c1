/*
 * Mutable holder of twelve values, all set by its only constructor in declared order. Several
 * neighbouring parameters share a type, such as name and description or quantity and maxStack, so
 * swapped arguments still compile; match them by position.
 */
package com.jalrimex.town.data;

public class RankingEntry
{
	public String name;
	public String description;
	public int category;
	public String iconName;
	public int price;
	public long id;
	public long expireTime;
	public int quantity;
	public int maxStack;
	public boolean sellable;
	public int stage;
	public boolean completed;

	public RankingEntry(String name, String description, int category, String iconName, int price, long id, long expireTime, int quantity, int maxStack, boolean sellable, int stage, boolean completed) {
		this.name = name;
		this.description = description;
		this.category = category;
		this.iconName = iconName;
		this.price = price;
		this.id = id;
		this.expireTime = expireTime;
		this.quantity = quantity;
		this.maxStack = maxStack;
		this.sellable = sellable;
		this.stage = stage;
		this.completed = completed;
	}
}
