/*
 * One friend report: the sender, the send and limit times, the type, flags and four free-text
 * arguments, set field by field after the no-argument construction.
 */
package com.jalrimex.town.data;

public class CostEntry
{
    public int reportId;
    public String userId;
    public String userName;
    public long sendTime;
    public long limitTime;
    public boolean isNew;
    public int reportType;
    public int platform;
    public boolean presentSend;
    public int assistRemainCount;
    public boolean isReceived;
    public boolean isNg;
    public String arg1;
    public String arg2;
    public String arg3;
    public String arg4;
}
