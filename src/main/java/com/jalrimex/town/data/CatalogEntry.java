/*
 * Catalog record with a code, text fields and an enabled flag; MasterData.findEntry matches it by
 * code.
 */
package com.jalrimex.town.data;

public class CatalogEntry
{
	public int code;
	public String name;
	public String description;
	public String icon;
	public boolean enabled;
}
