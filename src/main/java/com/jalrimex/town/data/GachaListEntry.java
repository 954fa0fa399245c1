/*
 * Nine values stored in parameter order by the constructor. kind, x, y and count are longs, the
 * others are ints, and nothing is checked.
 */
package com.jalrimex.town.data;

public class GachaListEntry
{
	public int id;
	public long kind;
	public long x;
	public long y;
	public long count;
	public int level;
	public int cost;
	public int rank;
	public int bonus;

	public GachaListEntry(int id, long kind, long x, long y, long count, int level, int cost, int rank, int bonus) {
		this.id = id;
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.count = count;
		this.level = level;
		this.cost = cost;
		this.rank = rank;
		this.bonus = bonus;
	}
}
