/*
 * SaveRecord subclass with long level and cost plus CostEntry requirements.
 */
package com.jalrimex.town.data;

public class Upgrade extends SaveRecord
{
    public long level;
    public long cost;
    public CostEntry[] requirements;
}
