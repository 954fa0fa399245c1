package com.jalrimex.town.data;

/**
 * prompt and choice are single objects, each null until assigned.
 */
public class Dialogue extends Message
{
    public Prompt prompt;
    public TimeRange choice;
}
