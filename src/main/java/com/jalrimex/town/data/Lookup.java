/*
 * SaveRecord subclass with one StringBundle target, the same shape as Detail.
 */
package com.jalrimex.town.data;

public class Lookup extends SaveRecord
{
    public StringBundle target;
}
