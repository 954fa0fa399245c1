/*
 * SaveRecord subclass holding one SaveState cities array, like CityBrief.
 */
package com.jalrimex.town.data;

public class CityList extends SaveRecord
{
    public SaveState[] cities;
}
