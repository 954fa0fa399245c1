/*
 * Public-field holder of an index, a long time and a data string with a user's details; no
 * behaviour.
 */
package com.jalrimex.town.data;

public class ResearchTopic
{
    public int index;
    public long time;
    public String data;
    public String userId;
    public String userName;
    public int level;
    public int friendCount;
    public boolean isNew;
    public int sex;
    public int friendStatus;
    public int bbsScope;
    public boolean isNg;
}
