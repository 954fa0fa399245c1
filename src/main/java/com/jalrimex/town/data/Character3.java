/*
 * A record of nine ints that the constructor sets in parameter order, with no checks. startTime
 * and endTime are ints, not the longs that Character uses.
 */
package com.jalrimex.town.data;

public class Character3
{
	public int id;
	public int code;
	public int type;
	public int level;
	public int exp;
	public int state;
	public int startTime;
	public int endTime;
	public int flag;

	public Character3(int id, int code, int type, int level, int exp, int state, int startTime, int endTime, int flag) {
		this.id = id;
		this.code = code;
		this.type = type;
		this.level = level;
		this.exp = exp;
		this.state = state;
		this.startTime = startTime;
		this.endTime = endTime;
		this.flag = flag;
	}
}
