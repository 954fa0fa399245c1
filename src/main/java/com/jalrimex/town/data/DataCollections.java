/*
 * Groups five raw-typed LinkedList collections with loaded, saved, hasUpdates and hasDirty flags.
 * The constructor creates every list empty and sets every flag false, so no list field is null
 * after construction.
 */
package com.jalrimex.town.data;

import java.util.LinkedList;
import java.util.List;

public class DataCollections
{
    public List items;
    public List blocks;
    public List orders;
    public List events;
    public List rewards;

    public boolean loaded;
    public boolean saved;
    
	public boolean hasUpdates;
	public boolean hasDirty;

    public DataCollections()
    {
        items = new LinkedList();
        blocks = new LinkedList();
        orders = new LinkedList();
        events = new LinkedList();
        rewards = new LinkedList();

        hasUpdates = false;
        hasDirty = false;

        loaded = false;
        saved = false;
    }
}
