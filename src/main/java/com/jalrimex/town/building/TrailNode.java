/*
 * Stores one recorded leader pose; col -1 marks an empty slot.
 */
package com.jalrimex.town.building;

class TrailNode
{
    int col = -1, row = -1;
    a.a.j.c pos = null;
    long time = 0;
    int dir;

    TrailNode()
    {
        super();
        reset();
    }

    public void reset()
    {
        col = -1;
        row = -1;
        pos = null;
        time = 0;
    }
}
