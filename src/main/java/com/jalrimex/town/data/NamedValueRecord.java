/*
 * Name with an int value and limit; LevelRecord extends it.
 */
package com.jalrimex.town.data;

public class NamedValueRecord
{
	public String name;
	public int value;
	public int limit;
}
