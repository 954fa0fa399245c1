package com.jalrimex.town.data;

/**
 * bonusRatios uses Casualty, not ArmyGroup, unlike sent and returned.
 */
public class ArmyReport extends SaveRecord
{
    public ArmyGroup[] sent;
    public Casualty[] bonusRatios;
    public ArmyGroup[] returned;
}
