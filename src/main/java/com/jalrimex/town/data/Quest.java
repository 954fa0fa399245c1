/*
 * Save record adding missions and items arrays to SaveRecord's inherited fields.
 */
package com.jalrimex.town.data;

public class Quest extends SaveRecord
{
    public Drop[] missions;
    public Rect2[] items;
}
