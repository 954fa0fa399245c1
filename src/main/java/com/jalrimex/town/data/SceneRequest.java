/*
 * Mutable holder set in full by its only constructor: an id, an int type, a flag string and four
 * string arguments, none checked for null.
 */
package com.jalrimex.town.data;

public class SceneRequest
{
	public String eventId;
	public int eventType;
	public String flagType;
	public String arg1;
	public String arg2;
	public String arg3;
	public String arg4;

	public SceneRequest(String eventId, int eventType, String flagType, String arg1, String arg2, String arg3, String arg4) {
		this.eventId = eventId;
		this.eventType = eventType;
		this.flagType = flagType;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
	}
}
