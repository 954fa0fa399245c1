package com.jalrimex.town.data;

/**
 * level starts at 0, and levelQuests stays null until assigned.
 */
public class LevelSync extends SaveRecord {
    public int level;
    public Character[] levelQuests;
}
