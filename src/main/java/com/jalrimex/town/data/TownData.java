package com.jalrimex.town.data;

/**
 * Fifteen fields, all null until assigned (only info and player are single objects), and extras, empty until a reply fills it.
 */
public class TownData extends SaveRecord
{
    public Account info;
    public Drop[] houses;
    public Character[] items;
    public Troop[] soldiers;
    public Margin[] towers;
    public Cell[] tiles;
    public Dimensions[] units;
    public Cell2[] resources;
    public Rect2[] walls;
    public Counter2[] buildings;
    public Pair2 player;
    public Count[] quests;
    public Spawn[] events;
    public Entity[] bases;
    public Link[] notes;
    public Rect2[] extras = new Rect2[0];
}
