/*
 * One level's money and coin amounts, set together by the constructor.
 */
package com.jalrimex.town.data;

public class FlagEntry
{
	public int level;
	public long money;
	public long coin;

	public FlagEntry(int level, long money, long coin) {
		this.level = level;
		this.money = money;
		this.coin = coin;
	}
}
