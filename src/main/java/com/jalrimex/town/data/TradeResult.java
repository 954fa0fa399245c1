/*
 * SaveRecord subclass with long gold and exp, Combatant armies and CostEntry rewards.
 */
package com.jalrimex.town.data;

public class TradeResult extends SaveRecord
{
    public long gold;
    public long exp;
    public Combatant[] armies;
    public CostEntry[] rewards;
}
