/*
 * Groups an id, a String array and a count passed separately from the array.
 */
package com.jalrimex.town.data;

public class TextGroup {
	public int id;
	public String[] texts;
	public int count;
	
	public TextGroup() {}
	public TextGroup(int id, String[] texts, int count) {
		this.id = id;
		this.texts = texts;
		this.count = count;
	}
}
