/*
 * SaveRecord subclass with a long id, a name, GuildMember members and Cell2 resources.
 */
package com.jalrimex.town.data;

public class Clan extends SaveRecord
{
    public long id;
    public String name;
    public GuildMember[] members;
    public Cell2[] resources;
}
