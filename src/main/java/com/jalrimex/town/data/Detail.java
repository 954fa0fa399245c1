/*
 * SaveRecord subclass holding one StringBundle target, the same shape as Lookup.
 */
package com.jalrimex.town.data;

public class Detail extends SaveRecord
{
    public StringBundle target;
}
