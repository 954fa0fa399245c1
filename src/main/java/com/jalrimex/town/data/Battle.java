package com.jalrimex.town.data;

/**
 * defenders and attackers use different element types, Combatant and FriendUserEntry.
 */
public class Battle extends SaveRecord
{
    public long battleId;
    public Combatant[] defenders;
    public FriendUserEntry[] attackers;
    public FriendUserEntry session;
}
