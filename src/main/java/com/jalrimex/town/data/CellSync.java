/*
 * SaveRecord subclass whose only added field is a Cell2 array.
 */
package com.jalrimex.town.data;

public class CellSync extends SaveRecord {
    public Cell2[] cells;
}
