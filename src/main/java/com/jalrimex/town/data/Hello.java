/*
 * SaveRecord subclass that declares no members of its own.
 */
package com.jalrimex.town.data;

public class Hello extends SaveRecord
{
}
