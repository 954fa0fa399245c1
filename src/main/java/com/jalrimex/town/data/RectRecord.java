/*
 * Four int edges, with no rule that left is at most right or top at most bottom.
 */
package com.jalrimex.town.data;

public class RectRecord
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
