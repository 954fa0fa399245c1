/*
 * Holds an int id and a text string.
 */
package com.jalrimex.town.data;

public class Note
{
    public int id;
    public String text;
}
