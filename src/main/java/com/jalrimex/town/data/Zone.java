/*
 * Save record adding characters, animals and guests arrays to SaveRecord's fields.
 */
package com.jalrimex.town.data;

public class Zone extends SaveRecord
{
	public Character[] characters;
	public Animal[] animals;

	public Range[] guests;
}
