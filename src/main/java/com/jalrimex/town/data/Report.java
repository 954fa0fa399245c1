/*
 * SaveRecord subclass with ExtendedStats header and details around a Cell2 resources array.
 */
package com.jalrimex.town.data;

public class Report extends SaveRecord
{
    public ExtendedStats header;
    public Cell2[] resources;
    public ExtendedStats details;
}
