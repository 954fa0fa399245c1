/*
 * A key, index and value triple stored as given by the constructor.
 */
package com.jalrimex.town.data;

public class EventInfo
{
	public String key;
	public int index;
	public String value;

	public EventInfo(String key, int index, String value) {
		this.key = key;
		this.index = index;
		this.value = value;
	}
}
