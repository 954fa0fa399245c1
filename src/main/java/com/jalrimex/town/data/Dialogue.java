/*
 * SaveRecord subclass pairing a Prompt with a TimeRange named choice.
 */
package com.jalrimex.town.data;

public class Dialogue extends SaveRecord
{
    public Prompt prompt;
    public TimeRange choice;
}
