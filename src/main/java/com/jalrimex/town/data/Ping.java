/*
 * Empty SaveRecord subclass with no declared members.
 */
package com.jalrimex.town.data;

public class Ping extends SaveRecord
{
}
