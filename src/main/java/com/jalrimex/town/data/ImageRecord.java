package com.jalrimex.town.data;

/**
 * Carries size as a long, alongside the id and name strings.
 */
public class ImageRecord 
{
	public String resourceId;       //  リソースID
	public String resourceName;     //  リソース名
	public long size;               //  サイズ

}
