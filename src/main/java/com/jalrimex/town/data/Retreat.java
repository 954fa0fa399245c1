/*
 * SaveRecord subclass with two ArmyGroup arrays, units and survivors.
 */
package com.jalrimex.town.data;

public class Retreat extends SaveRecord
{
    public ArmyGroup[] units;
    public ArmyGroup[] survivors;
}
