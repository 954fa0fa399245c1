package com.jalrimex.town.data;

/**
 * losses uses Casualty, not ArmyGroup, unlike sent and returned.
 */
public class ArmyReport extends SaveRecord
{
    public ArmyGroup[] sent;
    public Casualty[] losses;
    public ArmyGroup[] returned;
}
