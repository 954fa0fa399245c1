/*
 * Empty SaveRecord subclass; it adds no fields or methods.
 */
package com.jalrimex.town.data;

public class Heartbeat extends SaveRecord
{
}
