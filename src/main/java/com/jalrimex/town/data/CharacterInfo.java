/*
 * Built only through its one constructor. GameTables declares the whole cast as a static array
 * using walker, car and flyer helpers, and findCharacterById scans that array.
 */
package com.jalrimex.town.data;

/**
 * A character of the town, found by GameTables.findCharacterById. type 0 (people) and 1
 * (vehicles) walk the roads (SlideTrail; kind 0 a 3-column sheet, kind 1 a 4-column sheet, delay
 * in ticks per cell, childId the follower or -1); type 2 and 3 cross the sky (ScrollingSprite at
 * speed, type 3 never turning). regionIndex is a TileRegions index, -1 for a sheet of its own.
 */
public class CharacterInfo {
    public int id;
    public int type;
    public int kind;
    public int regionIndex;
    public int childId;
    public int delay;
    public float speed;
    public String imageName;
    public String textureName;
    public String image;

    public CharacterInfo(int id, int type, int kind, int childId, int delay, float speed, String name) {
        this.id = id;
        this.type = type;
        this.kind = kind;
        // Every instance starts at -1, a sheet of its own, whatever the caller passes; only a
        // later assignment changes it.
        this.regionIndex = -1;
        this.childId = childId;
        this.delay = delay;
        this.speed = speed;
        // All three image fields get one path; for example, name "king" gives "chara/king.png".
        this.imageName = this.textureName = this.image = "chara/" + name + ".png";
    }
}
