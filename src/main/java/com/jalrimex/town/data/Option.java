/*
 * Holds an int index and an enabled flag, which is false by default.
 */
package com.jalrimex.town.data;

public class Option
{
    public int index;
    public boolean enabled;
}
