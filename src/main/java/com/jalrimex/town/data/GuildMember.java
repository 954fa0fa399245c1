/*
 * Plain public-field holder, no behaviour: a type, three long amounts, two id-quantity pairs.
 */
package com.jalrimex.town.data;

public class GuildMember
{
    public int type;
    public long exp;
    public long money;
    public long coin;
    public int buildingId;
    public int buildingQuantity;
    public int itemId;
    public int itemQuantity;
}
