/*
 * A String key and a String value, with an int index between them.
 */
package com.jalrimex.town.data;

public class TextEntry {
    public String key;
    public int index;
    public String value;
}
