package com.jalrimex.town.data;

/**
 * defenders and attackers use different element types, Combatant and Event2.
 */
public class Battle extends Message
{
    public long battleId;
    public Combatant[] defenders;
    public Event2[] attackers;
}
