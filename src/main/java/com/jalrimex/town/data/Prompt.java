/*
 * Public-field profile holder with no behaviour; until filled, numbers read 0, booleans false and
 * strings null, so an unfilled goodEndTime looks like time zero.
 */
package com.jalrimex.town.data;

public class Prompt
{
    public String userId;
    public String userName;
    public String comment;
    public int level;
    public long totalExp;
    public long happiness;
    public int defaultMapId;
    public int friendStatus;
    public int platform;
    public int bbsScope;
    public boolean visitBonus;
    public int assistRemainCount;
    public int friendCount;
    public boolean goodEnable;
    public int goodCount;
    public boolean goodIsPeriod;
    public long goodEndTime;
    public long goodNextTime;
}
