package com.jalrimex.town.data;

/**
 * Adds three array fields to SaveRecord, each null until it is assigned, and extras, empty until a reply fills it.
 */
public class MasterBundle extends SaveRecord
{
	public Character[] rewards;
	public Cell[] items;
	public Animal[] images;
	public Cell2[] extras = new Cell2[0];
}
