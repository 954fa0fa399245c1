/*
 * A kind with a start and an end, both longs, set by the constructor.
 */
package com.jalrimex.town.data;

public class CompositeItem
{
	public int kind;
	public long start;
	public long end;

	public CompositeItem(int kind, long start, long end) {
		this.kind = kind;
		this.start = start;
		this.end = end;
	}
}
