/*
 * Holds the same three fields as AwardData, but the constructor sets them together.
 */
package com.jalrimex.town.data;

public class AwardEntry
{
	public int kind;
	public int state;
	public long detail;

	public AwardEntry(int kind, int state, long detail) {
		this.kind = kind;
		this.state = state;
		this.detail = detail;
	}
}
