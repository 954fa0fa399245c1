/*
 * Mutable holder set in full by its only constructor, in declared order; expires alone is a long.
 */
package com.jalrimex.town.data;

public class MapEntry
{
	public int item;
	public int count;
	public int rarity;
	public int weight;
	public long expires;

	public MapEntry(int item, int count, int rarity, int weight, long expires) {
		this.item = item;
		this.count = count;
		this.rarity = rarity;
		this.weight = weight;
		this.expires = expires;
	}
}
