/*
 * SaveRecord subclass with a success flag and sent and returned ArmyGroup arrays.
 */
package com.jalrimex.town.data;

public class ArmyMove extends SaveRecord
{
    public boolean success;
    public ArmyGroup[] sent;
    public ArmyGroup[] returned;
}
