/*
 * Empty SaveRecord subclass that declares no fields.
 */
package com.jalrimex.town.data;

public class Leave extends SaveRecord
{
}
