/*
 * A nine-field record. The empty constructor leaves zeros, and the other constructor copies every
 * argument in parameter order. x, y and type are longs; the rest are ints.
 */
package com.jalrimex.town.data;

public class GachaItem
{
	public int id;
	public long x;
	public long y;
	public long type;
	public int level;
	public int state;
	public int startTime;
	public int endTime;
	public int count;

	public GachaItem() {}
	
	public GachaItem(int id, long x, long y, long type, int level, int state, int startTime, int endTime, int count) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.type = type;
		this.level = level;
		this.state = state;
		this.startTime = startTime;
		this.endTime = endTime;
		this.count = count;
	}
}
