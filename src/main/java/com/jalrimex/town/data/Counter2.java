/*
 * A count, max and timestamp triple; the element type of several sync arrays here.
 */
package com.jalrimex.town.data;

public class Counter2 {
    public int count;
    public int max;
    public long timestamp;
}
