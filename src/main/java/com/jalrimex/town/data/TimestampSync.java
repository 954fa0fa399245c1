/*
 * SaveRecord subclass adding a single long field named timestamp2.
 */
package com.jalrimex.town.data;

public class TimestampSync extends SaveRecord {
    public long timestamp2;
}
