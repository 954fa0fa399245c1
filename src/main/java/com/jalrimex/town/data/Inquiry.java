/*
 * SaveRecord subclass holding two LevelUpReward fields, detail and extra.
 */
package com.jalrimex.town.data;

public class Inquiry extends SaveRecord
{
    public LevelUpReward detail;
    public LevelUpReward extra;
}
