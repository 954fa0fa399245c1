/*
 * SaveRecord subclass pairing Drop slots with a Window range.
 */
package com.jalrimex.town.data;

public class Invitation extends SaveRecord
{
    public Drop[] slots;
    public Window range;
}
