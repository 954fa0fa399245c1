package com.jalrimex.town.data;

/**
 * Carries version as a long, alongside the table id and name strings.
 */
public class ImageRecord 
{
	public String tableId;          //  table_id
	public String tableName;        //  table_name
	public long version;            //  version

}
