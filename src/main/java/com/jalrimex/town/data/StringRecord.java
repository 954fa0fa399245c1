package com.jalrimex.town.data;

/**
 * One StringTableData row: resourceId and languageId together form that table's key.
 */
public class StringRecord 
{
	// StringTableData

	public String resourceId;       //  リソースID
	public String languageId;       //  言語ID
	public String text;             //  文字列

}
