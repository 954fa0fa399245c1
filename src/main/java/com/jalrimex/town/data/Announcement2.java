/*
 * A message record whose constructor copies every argument into the public field of the same name,
 * in parameter order. Nothing is checked or defaulted, so a null string argument stays null.
 */
package com.jalrimex.town.data;

public class Announcement2
{
	public int sender;
	public int channel;
	public String text;
	public String nickname;
	public String avatar;
	public boolean read;
	public String time;

	public Announcement2(int sender, int channel, String text, String nickname, String avatar, boolean read, String time) {
		this.sender = sender;
		this.channel = channel;
		this.text = text;
		this.nickname = nickname;
		this.avatar = avatar;
		this.read = read;
		this.time = time;
	}
}
