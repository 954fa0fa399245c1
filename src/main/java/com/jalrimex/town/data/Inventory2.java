/*
 * Save record adding items, events, collections and characters arrays to SaveRecord.
 */
package com.jalrimex.town.data;

public class Inventory2 extends SaveRecord
{
	public Drop[] items;
	public Troop[] events;
	public Margin[] collections;
	public Character[] characters;
}
