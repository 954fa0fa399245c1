/*
 * Empty SaveRecord subclass that declares no fields.
 */
package com.jalrimex.town.data;

public class Ready extends SaveRecord
{
}
