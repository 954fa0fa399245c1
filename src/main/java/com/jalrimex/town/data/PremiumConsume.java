package com.jalrimex.town.data;

public class PremiumConsume extends SaveRecord
{
    public Range[] consumes;
}
