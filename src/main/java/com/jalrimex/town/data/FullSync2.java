/*
 * SaveRecord subclass combining single Counter, Credentials and Prompt objects with four arrays.
 */
package com.jalrimex.town.data;

public class FullSync2 extends SaveRecord {
    public Counter config;
    public Credentials settings3;
    public Prompt cells;
    public Drop[] images;
    public Character[] quests;
    public Troop[] helps;
    public Margin[] maps;
}
