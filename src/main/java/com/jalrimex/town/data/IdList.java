/*
 * Pairs an id with an int array, kept as the reference passed in.
 */
package com.jalrimex.town.data;

public class IdList {
	public int id;
	public int[] ids;
	
	public IdList() {}
	public IdList(int id, int[] ids) {
		this.id = id;
		this.ids = ids;
	}
}
