package com.jalrimex.town.data;

public class Village extends SaveRecord
{
	public Drop[] items;
	public Character[] events;
	public Margin[] collections;
	public Entry[] characters;
}
