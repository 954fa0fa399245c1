/*
 * Holds one menu button's layout as listed in MenuLayouts' tables: icon id, layer, anchor,
 * position, size, sort order and code. Only position has a setter, but the package-private fields
 * can still be written by other classes in this package.
 */
package com.jalrimex.town.mainmenu;

public class MenuItemSpec
{
    IconId   id;
    int      layer;
    int      anchor;
    a.a.j.c position;
    a.a.j.c size;
    int      sortOrder;
    int      code;

    MenuItemSpec(IconId id, int layer, int anchor, a.a.j.c position, a.a.j.c size, int sortOrder, int code)
    {
        this.id = id;
        this.layer = layer;
        this.anchor = anchor;
        this.position = position;
        this.size = size;
        this.sortOrder = sortOrder;
        this.code = code;
    }

    public IconId getId()
    {
        return this.id;
    }

    /**
     * The specs in MenuLayouts are shared static objects, so changing the position here changes it
     * for every later reader of that layout.
     */
    public void setPosition(a.a.j.c position)
    {
        this.position = position;
    }

    public int getLayer()
    {
        return this.layer;
    }

    public int getAnchor()
    {
        return this.anchor;
    }

    public a.a.j.c getPosition()
    {
        return this.position;
    }

    public a.a.j.c getSize()
    {
        return this.size;
    }

    public int getSortOrder()
    {
        return this.sortOrder;
    }

    public int getCode()
    {
        return this.code;
    }
}
