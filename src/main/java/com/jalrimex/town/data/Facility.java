/*
 * An id with a count and a level, set by the constructor.
 */
package com.jalrimex.town.data;

public class Facility
{
	public int id;
	public int count;
	public int level;

	public Facility(int id, int count, int level) {
		this.id = id;
		this.count = count;
		this.level = level;
	}
}
