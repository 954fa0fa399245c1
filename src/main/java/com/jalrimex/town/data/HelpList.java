/*
 * PosRecord array named helps, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class HelpList {
    public PosRecord[] helps;
    public long timestamp;
}
