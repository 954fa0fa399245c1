/*
 * Parent and child id pair with an order value; MasterData.findLinks selects links by parentId.
 */
package com.jalrimex.town.data;

public class LinkRecord
{
	public int parentId;
	public int childId;
	public int order;
}
