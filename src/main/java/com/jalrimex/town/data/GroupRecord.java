/*
 * Start and end times plus an EntryRecord array that MasterData.findGroupItem scans by key.
 */
package com.jalrimex.town.data;

public class GroupRecord
{
	public long startTime;
	public long endTime;
	public EntryRecord[] items;
}
