package com.jalrimex.town.data;

/**
 * Adds three array fields to SaveRecord. Each one is null until it is assigned.
 */
public class MasterBundle extends SaveRecord
{
	public Character[] rewards;
	public Cell[] items;
	public Animal[] images;
	public Cell2[] extras = new Cell2[0];
}
