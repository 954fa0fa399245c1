/*
 * SaveRecord subclass with no members beyond those it inherits.
 */
package com.jalrimex.town.data;

public class Join extends SaveRecord
{
}
