/*
 * Public-field holder of one session's user values plus a Bitmap; the field holds a reference, so
 * the image stays reachable while the holder does.
 */
package com.jalrimex.town.data;

import android.graphics.Bitmap;

public class SessionInfo
{
	public String sessionId;
	public String username;
	public String rank;
	public int points;
	public long gold;
	public long gems;
	public int food;
	public int wood;
	public int stone;
	public int iron;
	public int slots;
	public boolean level2;
	public int xp;
	public boolean lastLogin;
	public int flagsA;
	public boolean flagsB;
	public long flagsC;
	public long flagsD;
	public Bitmap image;
	public int counter;
}
