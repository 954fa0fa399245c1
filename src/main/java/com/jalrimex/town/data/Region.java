/*
 * Save record that adds characters and animals arrays, like Farm and Zone.
 */
package com.jalrimex.town.data;

public class Region extends SaveRecord
{
	public Character[] characters;
	public Animal[] animals;
}
