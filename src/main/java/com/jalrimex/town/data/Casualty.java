/*
 * Holds rewardType and rewardName strings plus int rareRank and rareRatio.
 */
package com.jalrimex.town.data;

public class Casualty
{
    public String rewardType;
    public String rewardName;
    public int rareRank;
    public int rareRatio;
}
