/*
 * Extends SaveRecord with three arrays, typed BaseStats, Cell2 and Range.
 */
package com.jalrimex.town.data;

public class DataBundle extends SaveRecord
{
	public BaseStats[] images;
	public Cell2[] resources;
	public Range[] tiles;
}
