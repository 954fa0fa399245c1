/*
 * StringRecord array, an int count set apart from its length, and a timestamp.
 */
package com.jalrimex.town.data;

public class CompositeResourceList {
    public StringRecord[] resources;
    public int count;
    public long timestamp;
}
