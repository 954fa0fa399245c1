/*
 * Save record that adds characters and animals arrays to SaveRecord's fields.
 */
package com.jalrimex.town.data;

public class Farm extends SaveRecord
{
	public Character[] characters;
	public Animal[] animals;
}
