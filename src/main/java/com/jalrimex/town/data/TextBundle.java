/*
 * Text container with five strings and two string arrays; MasterData keeps one as names.
 */
package com.jalrimex.town.data;

public class TextBundle
{
	public String label;
	public String message;
	public String hint;
	public String author;
	public String icon;
	public String[] lines;
	public String[] tags;
}
