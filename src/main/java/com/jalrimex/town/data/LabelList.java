/*
 * Pairs an id with a String array, kept as the reference passed in.
 */
package com.jalrimex.town.data;

public class LabelList {
	public int id;
	public String[] labels;
	
	public LabelList() {}
	public LabelList(int id, String[] labels) {
		this.id = id;
		this.labels = labels;
	}
}
