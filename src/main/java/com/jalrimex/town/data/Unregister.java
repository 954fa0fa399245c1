/*
 * Empty SaveRecord subclass with nothing declared inside.
 */
package com.jalrimex.town.data;

public class Unregister extends SaveRecord
{
}
