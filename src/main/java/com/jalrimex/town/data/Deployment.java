package com.jalrimex.town.data;

/**
 * units and resources are separate arrays with no enforced pairing.
 */
public class Deployment extends Message
{
    public ArmyGroup[] units;
    public Cell2[] resources;
}
