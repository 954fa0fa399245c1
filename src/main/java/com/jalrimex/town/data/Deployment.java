/*
 * SaveRecord subclass pairing an ArmyGroup units array with Cell2 resources.
 */
package com.jalrimex.town.data;

public class Deployment extends SaveRecord
{
    public ArmyGroup[] units;
    public Cell2[] resources;
}
