/*
 * SaveRecord subclass with long start and end times and a ResearchTopic topics array.
 */
package com.jalrimex.town.data;

public class ResearchQueue extends SaveRecord
{
    public long startTime;
    public long endTime;
    public ResearchTopic[] topics;
}
