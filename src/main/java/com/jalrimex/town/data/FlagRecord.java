/*
 * Three boolean flags and a count, which default to false and 0.
 */
package com.jalrimex.town.data;

public class FlagRecord
{
	public boolean flagA;
	public boolean flagB;
	public boolean flagC;
	public int count;
}
