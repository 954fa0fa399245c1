/*
 * Extends NamedValueRecord with level, cost, duration, rank and an unlock flag; getLevel returns
 * level.
 */
package com.jalrimex.town.data;

public class LevelRecord extends NamedValueRecord
{
	public int level;
	public int cost;
	public int duration;
	public int rank;
	public boolean unlocked;
	
	public int getLevel()
	{
		return level;
	}
}
