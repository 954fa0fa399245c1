/*
 * Public-field holder of account totals, timers and option switches, with no behaviour. Amounts
 * and end times are longs and profitAmp a float; until assigned, numbers read 0, booleans false
 * and strings null, so every option switch starts off.
 */
package com.jalrimex.town.data;

public class Settings
{
    public String userName;
    public String comment;
    public int level;
    public long totalExp;
    public long money;
    public long coin;
    public long happiness;
    public float profitAmp;
    public long profitEndTime;
    public int defaultMapId;
    public int friendCount;
    public int notReceivedQuestCount;
    public int newFriendReportCount;
    public int languageId;
    public long lastLoginTime;
    public int bbsScope;
    public int searchScope;
    public int loginGashaPlayCount;
    public int newMessageCount;
    public int farmCount;
    public long dropItemEndTime;
    public long ticketGashaRefreshTime;
    public long gashaPoint;
    public int goodRest;
    public boolean optionDataEnable;
    public boolean charaEnable;
    public boolean soundEnable;
    public boolean harvestEnable;
}
