/*
 * SaveRecord subclass that adds no fields or behaviour of its own.
 */
package com.jalrimex.town.data;

public class Ack extends SaveRecord
{
}
