/*
 * Mutable bundle of a town object's display, economy, animation, size and limit fields; copy
 * produces a new object with every field assigned from this one, and clone delegates to copy.
 */
package com.jalrimex.town.data;

import android.graphics.Bitmap;

/**
 * 街のオブジェクトを表します。
 */
public class TownObject {

	public String name;
	public String label;
	public String description;
	public String category;
	public String tag;
	public Bitmap icon;
	public String iconPath;
	public int level;
	public long cost;
	public long income;
	public long capacity;
	public long storage;
	public int rank;
	public float scale;
	public long createdAt;
	public long expiresAt;
    public int offsetX;
    public int offsetY;
    public int spriteWidth;
    public int spriteHeight;
    public int frame;
    public int frameCount;
    public int zIndex;
    public long startTime;
    public long endTime;

    public int state;
    public long lastUpdate;
	/**
	 * 幅
	 */
	public int width;
	/**
	 * 高さ
	 */
	public int height;
	public boolean visible;
	public int buildingLimit;
	public int facilityLimit;
	public int expansionLimit;

	/**
	 * Object.clone throws here because the class does not implement Cloneable, so the catch branch
	 * supplies a fresh instance and the explicit assignments below carry every value; a new field
	 * needs its own assignment or copies will hold its default.
	 */
	public TownObject copy() {
		TownObject obj;
		try {
			obj = (TownObject)super.clone();
		} catch(CloneNotSupportedException e) {
			obj = new TownObject();
		}
    	obj.name = name;
    	obj.label = label;
    	obj.description = description;
    	obj.category = category;
    	obj.tag = tag;
    	// The Bitmap reference is shared, not duplicated, so both objects draw the same bitmap.
    	obj.icon = icon;
    	obj.iconPath = iconPath;
    	obj.level = level;
    	obj.cost = cost;
    	obj.income = income;
    	obj.capacity = capacity;
    	obj.storage = storage;
    	obj.rank = rank;
    	obj.scale = scale;
    	obj.createdAt = createdAt;
    	obj.expiresAt = expiresAt;
        obj.offsetX = offsetX;
        obj.offsetY = offsetY;
        obj.spriteWidth = spriteWidth;
        obj.spriteHeight = spriteHeight;
        obj.frame = frame;
        obj.frameCount = frameCount;
        obj.zIndex = zIndex;
        obj.startTime = startTime;
        obj.endTime = endTime;
        obj.state = state;
        obj.lastUpdate = lastUpdate;
        obj.width = width;
        obj.height = height;
        obj.visible = visible;
        obj.buildingLimit = buildingLimit;
        obj.facilityLimit = facilityLimit;
        obj.expansionLimit = expansionLimit;
		return obj;
	}

    /**
     * Public and free of checked exceptions because it only returns copy().
     */
    @Override
    public Object clone() {
    	return copy();
    }
}
