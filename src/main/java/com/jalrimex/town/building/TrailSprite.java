/*
 * Follower sprite carrying the character id used for its frame lookup and its replay delay in
 * ticks; both stay -1 until SlideTrail.setLevel sets them.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.ui.SpriteNode;

class TrailSprite extends SpriteNode
{
    protected int levelId = -1;
    protected int delayTicks = -1;

    TrailSprite(){super(); levelId = -1;}

    public void setLevelId(final int levelId)
    {
        this.levelId = levelId;
    }

    public void setDelayTicks(final int delayTicks)
    {
        this.delayTicks = delayTicks;
    }

    public int getLevelId()
    {
        return levelId;
    }

    public int getDelayTicks()
    {
        return delayTicks;
    }
}
