/*
 * Save record type with no fields beyond those SaveRecord provides.
 */
package com.jalrimex.town.data;

public class Reward2 extends SaveRecord
{
}
