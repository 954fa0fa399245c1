/*
 * One board post with its author's profile. The constructor copies each of the twelve arguments
 * into the field of the same name, in order, without checks. All fields stay public and mutable,
 * so any code holding a reference can change a post after construction.
 */
package com.jalrimex.town.data;

public class BoardMessage
{
	public int id;
	public long time;
	public String data;
	public int level;
	public String userId;
	public String userName;
	public int friendCount;
	public boolean isNew;
	public int sex;
	public int friendStatus;
	public int bbsScope;
	public boolean isNg;

	public BoardMessage(int id, long time, String data, int level, String userId, String userName, int friendCount, boolean isNew, int sex, int friendStatus, int bbsScope, boolean isNg) {
		this.id = id;
		this.time = time;
		this.data = data;
		this.level = level;
		this.userId = userId;
		this.userName = userName;
		this.friendCount = friendCount;
		this.isNew = isNew;
		this.sex = sex;
		this.friendStatus = friendStatus;
		this.bbsScope = bbsScope;
		this.isNg = isNg;
	}
}
