package com.jalrimex.town.data;

public class Zone extends SaveRecord
{
	public Resident[] characters;
	public Character[] animals;

	public Animal[] guests;
}
