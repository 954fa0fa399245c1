package com.jalrimex.town.data;

public class CountRewardSync extends SaveRecord
{
    public Cell[] buildingCounts;
    public Animal[] consumeRewards;
}
