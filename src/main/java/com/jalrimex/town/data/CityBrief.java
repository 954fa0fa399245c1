/*
 * SaveRecord subclass wrapping a SaveState cities array, the same shape as CityList.
 */
package com.jalrimex.town.data;

public class CityBrief extends SaveRecord
{
    public SaveState[] cities;
}
