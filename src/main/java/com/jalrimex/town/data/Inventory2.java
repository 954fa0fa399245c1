package com.jalrimex.town.data;

public class Inventory2 extends SaveRecord
{
	public Drop[] items;
	public Character[] events;
	public Margin[] collections;
	public Entry[] characters;
}
