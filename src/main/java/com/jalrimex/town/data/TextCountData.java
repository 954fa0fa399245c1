/*
 * Holder of a text with a count and a maximum; nothing keeps count within maxCount.
 */
package com.jalrimex.town.data;

public class TextCountData
{
	public String text;
	public int count;
	public int maxCount;
}
