/*
 * Wraps a single String value, which is null until assigned.
 */
package com.jalrimex.town.data;

public class TextHolder
{
	public String value;
}
