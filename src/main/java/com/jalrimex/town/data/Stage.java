package com.jalrimex.town.data;

public class Stage extends SaveRecord
{
    public Reward[] rewards;
    public Drop[] entries;
}
