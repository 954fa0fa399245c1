/*
 * Save record type adding nothing to the fields inherited from SaveRecord.
 */
package com.jalrimex.town.data;

public class Event3 extends SaveRecord
{
}
