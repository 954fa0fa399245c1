/*
 * Holder set in full by its only constructor: an id, a maximum and a long timestamp.
 */
package com.jalrimex.town.data;

public class Work
{
	public int id;
	public int max;
	public long timestamp;

	public Work(int id, int max, long timestamp) {
		this.id = id;
		this.max = max;
		this.timestamp = timestamp;
	}
}
