/*
 * SaveRecord subclass with no fields of its own.
 */
package com.jalrimex.town.data;

public class Refresh extends SaveRecord
{
}
