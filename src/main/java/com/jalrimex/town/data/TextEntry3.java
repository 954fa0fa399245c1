/*
 * Simple pairing of an integer id with one text string.
 */
package com.jalrimex.town.data;

public class TextEntry3 {
	public int id;
	public String text;

	public TextEntry3() {}
	public TextEntry3(int id, String text) {
		this.id = id;
		this.text = text;
	}
}
