/*
 * Same single Counter2 counters array as CounterSync, but as a separate type.
 */
package com.jalrimex.town.data;

public class CounterSyncB extends SaveRecord {
    public Counter2[] counters;
}
