/*
 * Save record adding rewards and entries arrays to SaveRecord's fields.
 */
package com.jalrimex.town.data;

public class Stage extends SaveRecord
{
    public Sample[] rewards;
    public Drop[] entries;
}
