/*
 * One reward entry with its type, name, rarity rank and rarity ratio, all stored as given by the
 * constructor.
 */
package com.jalrimex.town.data;

public class Friend2
{
	public String rewardType;
	public String rewardName;
	public int rareRank;
	public int rareRatio;

	public Friend2(String rewardType, String rewardName, int rareRank, int rareRatio) {
		this.rewardType = rewardType;
		this.rewardName = rewardName;
		this.rareRank = rareRank;
		this.rareRatio = rareRatio;
	}
}
