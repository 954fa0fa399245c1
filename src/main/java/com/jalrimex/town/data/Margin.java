/*
 * Holds four ints: userBuildingId, buildingId, xGrid and yGrid.
 */
package com.jalrimex.town.data;

public class Margin
{
    public int userBuildingId;
    public int buildingId;
    public int xGrid;
    public int yGrid;
}
