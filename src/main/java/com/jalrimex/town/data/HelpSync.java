/*
 * SaveRecord subclass with a Cell array named helps and a Dimensions array.
 */
package com.jalrimex.town.data;

public class HelpSync extends SaveRecord {
    public Cell[] helps;
    public Dimensions[] dimensions;
}
