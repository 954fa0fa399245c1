/*
 * Mutable holder for a single int, which is 0 unless passed to the constructor.
 */
package com.jalrimex.town.data;

public class SingleValueRecord
{
	public int value;
	
	public SingleValueRecord() {}
	
	public SingleValueRecord(int value) { this.value = value; }
}
