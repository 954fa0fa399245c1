/*
 * Save record type declaring no fields of its own beyond SaveRecord's.
 */
package com.jalrimex.town.data;

public class Tutorial extends SaveRecord
{
}
