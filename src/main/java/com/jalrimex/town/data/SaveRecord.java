/*
 * Shared base of the save records here: profile, crops, notifications, settings, timestamp.
 */
package com.jalrimex.town.data;

public class SaveRecord
{
	public Config profile;
	public Position[] crops;
	public Unit[] notifications;
	public Settings settings;

	public long timestamp;
}
