/*
 * Keyed entry with a label, a value and start and end times; MasterData.findGroupItem matches
 * entries on key.
 */
package com.jalrimex.town.data;

public class EntryRecord
{
	public String key;
	public String label;
	public String value;
	public long start;
	public long end;
}
