package com.jalrimex.town.data;

public class Friend2
{
	public String name;
	public String icon;
	public int slot;
	public int quality;

	public Friend2(String name, String icon, int slot, int quality) {
		this.name = name;
		this.icon = icon;
		this.slot = slot;
		this.quality = quality;
	}
}
