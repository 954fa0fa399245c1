/*
 * Base record with a name, a count and start and end times; MasterData and TextEntry2 extend it,
 * and the four-argument constructor sets every field.
 */
package com.jalrimex.town.data;

public class NamedRecord
{
	public String name;
	public int count;
	public long startTime;
	public long endTime;
	
	public NamedRecord()
	{
		
	}

    public NamedRecord(String name, int count, long startTime, long endTime)
    {
        this.name = name;
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
