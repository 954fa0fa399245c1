/*
 * Holds four count sprites stacked upward from one anchor point, and shows only those whose id is
 * non-zero. layout hides all four and then places the shown ones. advance passes each frame's
 * delta to all four, and isAnimating reports whether any of them is still active. After c() the
 * references are null, so advance, isAnimating and the getters must not be used again.
 */
package com.jalrimex.town.building;

public class TrailGroup extends a.a.f.g
{
    protected EffectItemCount centerSprite;
    protected ControlSprite leftSprite;
    protected EffectItemCount rightSprite;
    protected EffectItemCount downSprite;

    public TrailGroup(final a.a.g.c controller)
    {
        super();
        centerSprite = new EffectItemCount(controller, 9);
        leftSprite = new ControlSprite(controller, 9);
        rightSprite = new EffectItemCount(controller, 9);
        downSprite = new EffectItemCount(controller, 9);
    }

    /**
     * Shown sprites stack in the fixed order select, lock, start, end, each 30 units lower in y
     * than the previous one. Example: with only idLock 5 and idStart 3 non-zero, the left sprite
     * sits at p.b and the right one at p.b - 30.
     */
    public void layout(final int idStart, final int idEnd, final int idLock, final int idSelect,
                       a.a.j.c p)
    {
        final int size = 30;
        int pos = 0;

        // Hiding all four first keeps a sprite whose id is now 0 from lingering from an earlier
        // layout.
        downSprite.e_(false);
        rightSprite.e_(false);
        leftSprite.e_(false);
        centerSprite.e_(false);

        if (idSelect != 0)
        {
            centerSprite.l(1.0f);
            centerSprite.setModeAndShow(idSelect, a.a.j.c.c(p.a, p.b - pos++ * size), 2, idStart);
        }

        if (idLock != 0)
        {
            leftSprite.l(1.0f);
            leftSprite.showNumber(idLock, a.a.j.c.c(p.a, p.b - pos++ * size), idStart);
        }

        if (idStart != 0)
        {
            rightSprite.l(1.0f);
            rightSprite.setModeAndShow(idStart, a.a.j.c.c(p.a, p.b - pos++ * size), 0, idLock);
        }

        if (idEnd != 0)
        {
            downSprite.l(1.0f);
            downSprite.setModeAndShow(idEnd, a.a.j.c.c(p.a, p.b - pos++ * size), 1, idStart);
        }
    }

    public void advance(final float deltaTime, final float stateTime)
    {
        centerSprite.a(deltaTime);
        leftSprite.a(deltaTime);
        rightSprite.a(deltaTime);
        downSprite.a(deltaTime);
    }

    @Override
    public void c()
    {
        centerSprite = null;
        leftSprite = null;
        rightSprite = null;
        downSprite = null;

        super.c();
    }

    public boolean isAnimating()
    {
        return centerSprite.isActive() || leftSprite.isActive() || rightSprite.isActive() || downSprite.isActive();
    }

    public EffectItemCount getCenter() { return centerSprite; }

    public ControlSprite getLeft() { return leftSprite; }

    public EffectItemCount getRight() { return rightSprite; }

    public EffectItemCount getDown() { return downSprite; }
}
