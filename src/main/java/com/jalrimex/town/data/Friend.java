/*
 * Holds an int id, name, avatar and status strings, and an online flag.
 */
package com.jalrimex.town.data;

public class Friend
{
    public int id;
    public String name;
    public String avatar;
    public String status;
    public boolean online;
}
