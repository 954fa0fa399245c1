/*
 * SaveRecord subclass adding one Counter2 array named counters.
 */
package com.jalrimex.town.data;

public class CounterSync extends SaveRecord {
    public Counter2[] counters;
}
