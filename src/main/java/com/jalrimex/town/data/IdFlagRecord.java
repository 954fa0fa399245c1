/*
 * Pairs an int id with an enabled flag; the defaults are 0 and false.
 */
package com.jalrimex.town.data;

public class IdFlagRecord
{
	public int id;
	public boolean enabled;
	
	public IdFlagRecord() {}
	
	public IdFlagRecord(int id, boolean enabled) {
		this.id = id;
		this.enabled = enabled;
	}
}
