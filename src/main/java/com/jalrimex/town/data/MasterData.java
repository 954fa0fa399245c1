/*
 * Extends NamedRecord with size, text, catalog, link and group data, and adds three linear
 * lookups. findGroupItem and findEntry return the first match, by key or by code, or null when
 * nothing matches; findGroupItem also returns null when group is null. findLinks copies every link
 * with a matching parentId into a new array, which is empty when none match.
 */
package com.jalrimex.town.data;

import java.util.ArrayList;

public class MasterData extends NamedRecord
{
	public RectRecord size;
	public TextBundle names;
	public CatalogEntry[] entries;
	public LinkRecord[] links;
	public GroupRecord group;
	
	public EntryRecord findGroupItem(String key)
	{
		if (group != null)
		{
			for (int i = 0; i < group.items.length; ++i)
			{
				EntryRecord record = group.items[i];
				
				// The key argument is the receiver of equals, so a null key throws
				// NullPointerException as soon as group has at least one item.
				if (key.equals(record.key))
				{
					return record;
				}
			}
		}
		
		return null;
	}
	
	public CatalogEntry findEntry(int code)
	{
		for (int i = 0; i < entries.length; ++i)
		{
			CatalogEntry entry = entries[i];
			
			if (entry.code == code)
			{
				return entry;
			}
		}
		
		return null;
	}
	
	public LinkRecord[] findLinks(int parentId)
	{
		ArrayList<LinkRecord> list = new ArrayList<LinkRecord>();
		
		for (LinkRecord link : links)
		{
			if (link.parentId == parentId)
			{
			    list.add(link);
			}
		}
		
		LinkRecord[] array = new LinkRecord[list.size()];
		list.toArray(array);
		return array;
	}
}
