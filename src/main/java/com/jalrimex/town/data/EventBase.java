/*
 * Mutable event record; GameData2 looks these up by key and fills all four.
 */
package com.jalrimex.town.data;

public class EventBase {
	public String key;
	public String text;
	public int kind;
	public int value;
}
