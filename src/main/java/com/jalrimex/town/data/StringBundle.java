/*
 * Four public String fields, first through fourth, all null until assigned.
 */
package com.jalrimex.town.data;

public class StringBundle {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
