/*
 * SaveRecord subclass with the same three fields as ArmyMove.
 */
package com.jalrimex.town.data;

public class Dispatch extends SaveRecord
{
    public boolean success;
    public ArmyGroup[] sent;
    public ArmyGroup[] returned;
}
