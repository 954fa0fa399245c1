/*
 * Mutable pair of ints; the no-argument constructor leaves both at 0.
 */
package com.jalrimex.town.data;

public class IntPairRecord
{
	public int first;
	public int second;

	public IntPairRecord() {}
	
	public IntPairRecord(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
