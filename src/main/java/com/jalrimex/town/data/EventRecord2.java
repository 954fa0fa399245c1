/*
 * Adds extra stats and a flag; GameData2 builds one when kind is 4.
 */
package com.jalrimex.town.data;

public class EventRecord2 extends EventBase {

	public int level;
	public int bonusA;
	public int bonusB;
	public boolean flag;
	public int amount;

	public int getLevel() {
		return level;
	}
}
