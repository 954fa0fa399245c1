/*
 * SaveRecord subclass that adds nothing to what it inherits.
 */
package com.jalrimex.town.data;

public class Pong extends SaveRecord
{
}
