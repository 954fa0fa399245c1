/*
 * SaveRecord subclass with a victory flag, three ArmyGroup arrays and a Cell2 rewards array.
 */
package com.jalrimex.town.data;

public class BattleResult extends SaveRecord
{
    public boolean victory;
    public ArmyGroup[] attackers;
    public ArmyGroup[] defenders;
    public ArmyGroup[] spoils;
    public Cell2[] rewards;
}
