/*
 * Three public fields with no constructor, set one by one after creation.
 */
package com.jalrimex.town.data;

public class AwardData
{
	public int kind;
	public int state;
	public long detail;
}
