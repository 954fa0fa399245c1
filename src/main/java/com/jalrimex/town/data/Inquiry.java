package com.jalrimex.town.data;

/**
 * detail is a single LevelUpReward, null until assigned.
 */
public class Inquiry extends Message
{
    public LevelUpReward detail;
}
