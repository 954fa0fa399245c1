/*
 * Moves a character sprite along type-4 cells of a Field, one straight leg at a time, and can drag
 * a follower sprite behind it. setLevel loads the character and its optional follower, startMove
 * snaps both to a cell, and chooseDirection picks an open neighbor and calls a move method that
 * slides across the whole straight run. Each update call interpolates along the leg in 30 ms ticks
 * and ends the leg at its target. It also writes one pose per call into a 120-slot history, which
 * the follower replays after its delay. pointFor maps a character, side and frame to a source
 * rectangle in its sheet.
 */
package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.atlas.TileRegions;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.CharacterInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.state.Field;
import com.jalrimex.town.ui.SceneNode;

public class SlideTrail extends SceneNode
{
    /**
     * Number of poses kept for the follower; one slot is written per update call, so this bounds
     * how far back the follower can reach.
     */
    static final int TRAIL_COUNT = 30 * 4;
    /**
     * The only state the update switch handles.
     */
    static final int STATE_WALK = 0;
    /**
     * Added to the building's y in startMove.
     */
    protected final float baseOffset = 7.0f;

    protected final Field board;
    protected int levelId;
    protected int state;

    /**
     * Created in setLevel only when the character has a child id; null otherwise.
     */
    protected TrailSprite head = null;
    protected TrailNode[] trail = null;

    /**
     * Bit code of the current leg: 1 left, 2 up, 4 right, 8 down, the same bits chooseDirection
     * reads from the neighbor mask.
     */
    protected int direction = 4;
    /**
     * gridX and gridY hold the cell of the last startMove; targetX or targetY holds where the
     * current leg ends, and each move method changes only one of them.
     */
    protected int gridX = 0, gridY = 0, targetX = 0, targetY = 0;
    protected long startTick = 0;
    protected int elapsed = 0;
    protected int duration = 0;
    protected float deltaX = 0, deltaY = 0;
    /**
     * Ticks per cell, so a leg of n cells lasts n * speedTicks ticks.
     */
    protected int speedTicks = 0;
    protected float startX = 0, startY = 0;
    /**
     * side picks the sheet row (0 for left and up legs, 1 for down and right legs); frame is the
     * animation index 0..3.
     */
    protected int side = 0, frame = 0, lastFrame = 0;

    protected int spare = 0;

    public SlideTrail(final Field board)
    {
        super();
        this.board = board;

        // -1 means no character; update, setActive and chooseDirection do nothing until setLevel
        // runs.
        levelId = -1;
        this.setListener(null);
        e_(false);
        head = null;

        // Slots start empty (col -1), so the follower ignores them until real poses are recorded.
        trail = new TrailNode[TRAIL_COUNT];
        for (int i = 0; i < TRAIL_COUNT; i++)
        {
            trail[i] = new TrailNode();
        }
    }

    /**
     * Depends on y only: with pos.b 100 and tile height 20 the result is -(100 - 40) * 0.2 = -12.
     * The value is passed to d() for both the leader and the follower.
     */
    protected float computeOffset(final a.a.j.c pos)
    {
        return -(pos.b - board.getTileHeight() * 2) * 0.2f;
    }

    /**
     * frame must be 0..3 because it indexes the four-entry tables. Kind 0 sheets have 3 columns
     * and cycle them 0,1,2,1; kind 1 sheets have 4 columns and step 0..3. Both kinds have 2 rows,
     * chosen by side.
     */
    protected a.a.j.d pointFor(final int levelId, final int side, final int frame)
    {
        final CharacterInfo item = GameTables.findCharacterById(levelId);

        final int[] kLeft = {0, 1, 2, 1};
        final int[] kRIght = {0, 1, 2, 3};

        int inc = (item.kind == 0 ? kLeft[frame] : 0);
        if (item.kind == 1)
        {
            inc = kRIght[frame];
        }

        // Without a region index, the rectangle spans the whole size taken from mn().
        a.a.j.d r;
        if (item.regionIndex >= 0)
        {
            r = TileRegions.getTileRect(item.regionIndex);
        } else
        {
            r = a.a.j.d.a(0, 0, mn().a, mn().b);
        }

        // Any other kind leaves the frame size at zero.
        int fw = 0;
        int fh = 0;

        // Example: a 96 x 64 kind 0 region gives 32 x 32 frames; frame 3 maps to column 1, so the
        // rectangle starts at origin x + 32 and origin y + 32 * side + 1.
        if (item.kind == 0)
        {
            fw = (int) (r.b.a / 3);
            fh = (int) (r.b.b / 2);
        }

        if (item.kind == 1)
        {
            fw = (int) (r.b.a / 4);
            fh = (int) (r.b.b / 2);
        }

        // Columns select the animation frame, rows select the side
        return a.a.j.d.a(inc * fw + r.a_3.a, r.a_3.b + fh * side + 1.0f, fw, fh);
    }

    @Override
    public void a(float delta)
    {
        // With no character, or when ms() is false, only the follower gets e_(false); nothing
        // moves or records.
        if ((levelId == -1) || !ms())
        {
            if (head != null)
            {
                head.e_(false);
            }

            return;
        }

        switch (state)
        {
            case STATE_WALK:
            {
                final long time = System.currentTimeMillis();
                // The period per step in ms grows with speed: speedTicks 30 gives 240 ms, 35 gives
                // 260. frame advances by one each time this bucket changes, so it keeps its own
                // 0..3 cycle whatever value newFrame has.
                int newFrame = (int) ((time / ((speedTicks - 30) * 4 + 240)) % 4);
                if (newFrame != lastFrame)
                {
                    lastFrame = newFrame;
                    if (++frame == 4)
                    {
                        frame = 0;
                    }

                    showFrame(side, frame);
                }

                // Ticks since the leg started; pause relies on this stored value.
                elapsed = (int) (tick() - startTick);
                if (elapsed >= duration)
                {
                    // The leg is over: snap to the target cell, which resets the timing, then pick
                    // the next leg. A zero duration (fresh or dead end) sends every update here.
                    startMove(targetX, targetY);
                    chooseDirection();
                } else
                {
                    // Linear interpolation: duration 60 and elapsed 15 give sc 0.25, so the
                    // position is a quarter of deltaX and deltaY from the start.
                    float sc = elapsed / ((float) duration);
                    g(a.a.j.c.c(startX + sc * deltaX, startY + sc * deltaY));
                    placeSprite();
                }

                if (head != null)
                {
                    head.e_(true);

                    // Shift the recorded poses by one slot
                    for (int i = TRAIL_COUNT - 1; i > 0; i--)
                    {
                        trail[i].col = trail[i - 1].col;
                        trail[i].row = trail[i - 1].row;
                        trail[i].pos = trail[i - 1].pos;
                        trail[i].time = trail[i - 1].time;
                        trail[i].dir = trail[i - 1].dir;
                    }

                    // Slot 0 always holds the newest pose, stamped with the current tick.
                    trail[0].col = side;
                    trail[0].row = frame;
                    trail[0].pos = mp();
                    trail[0].time = tick();
                    trail[0].dir = direction;

                    // The follower takes the oldest recorded pose still within its delay
                    for (int i = TRAIL_COUNT - 1; i >= 0; i--)
                    {
                        // Slot not filled since the last reset.
                        if (trail[i].col == -1)
                        {
                            continue;
                        }

                        // Too old for the follower's delay. With delayTicks 0 or less every slot
                        // is skipped, and the follower keeps its last pose.
                        if (tick() - trail[i].time >= head.getDelayTicks())
                        {
                            continue;
                        }

                        head.a(pointFor(head.getLevelId(), trail[i].col, trail[i].row));
                        // moveLeft (1) and moveDown (8) call f(true) on the leader, and moveUp (2)
                        // and moveRight (4) call f(false), so the follower copies the leader's
                        // setting at the recorded moment.
                        if ((trail[i].dir == 1) || (trail[i].dir == 8))
                        {
                            head.f(true);
                        } else if ((trail[i].dir == 2) || (trail[i].dir == 4))
                        {
                            head.f(false);
                        }

                        // pos is the object mp() returned when the pose was recorded, so the
                        // follower lands where the leader was then.
                        head.g(trail[i].pos);
                        head.d(computeOffset(head.mp()));
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Loads a character by id and replaces any previous follower. Leg timing is not reset here.
     * The new follower starts at whatever startX and startY the last startMove set.
     */
    public void setLevel(int newLevelId)
    {
        final Context context = Engine.getInstance().getActivity().getApplicationContext();
        final CharacterInfo item = GameTables.findCharacterById(newLevelId);
        levelId = newLevelId;
        state = STATE_WALK;
        // Base delay plus a random even extra from Utility.randomInt(3), so characters of the same
        // kind move at slightly different speeds.
        speedTicks = item.delay + Utility.randomInt(3) * 2;

        this.a(TextureLoader.getTexture(context, item.textureName, TextureLoader.argb4444Options));
        frame = Utility.randomInt(4);
        showFrame(side, frame);
        this.setScale(0.5f, 23.0f / A().b.b);
        e_(true);

        // The old follower is removed through mt() before a new one is made, so switching
        // characters never leaves two.
        if (head != null)
        {
            mt().a(head, true);
            head = null;
        }

        if (item.childId >= 0)
        {
            final int cid = item.childId;
            final CharacterInfo citem = GameTables.findCharacterById(cid);

            head = new TrailSprite();

            head.setLevelId(cid);
            // The replay delay uses the leader's delay value, not the child's.
            head.setDelayTicks(item.delay);
            head.a(TextureLoader.getTexture(context, citem.textureName, TextureLoader.argb4444Options));
            head.a(pointFor(cid, 0, 0));
            head.g(a.a.j.c.c(startX, startY));
            head.setScale(0.5f, 23.0f / head.A().b.b);
            mt().a(head, 1);

            // Clears poses from a previous character so the new follower doesn't replay them.
            for (int i = 0; i < TRAIL_COUNT; i++)
            {
                trail[i].reset();
            }
        }
    }

    protected void showFrame(int side, int frame)
    {
        a(pointFor(levelId, side, frame));
    }

    @Override
    public void init()
    {
        super.init();
    }

    /**
     * Snaps to the cell's building anchor and starts a leg with zero progress. getBuildingAt must
     * return a building for this cell, or the call throws. The targets equal the cell, so no leg
     * is pending until a move method sets one.
     */
    public void startMove(final int gridX, final int gridY)
    {
        this.gridX = gridX;
        this.gridY = gridY;
        targetX = gridX;
        targetY = gridY;
        elapsed = 0;
        startTick = tick();
        this.startX = board.getBuildingAt(gridX, gridY).mp().a;
        this.startY = board.getBuildingAt(gridX, gridY).mp().b + baseOffset;

        g(a.a.j.c.c(startX, startY));
        if (head != null)
        {
            head.g(a.a.j.c.c(startX, startY));
        }
        placeSprite();
    }

    /**
     * Counts only the low four bits, one per direction: 0b1011 gives 3; higher bits are ignored.
     */
    protected int countBits(final int v)
    {
        return ((v >> 0) & 1) + ((v >> 1) & 1) + ((v >> 2) & 1) + ((v >> 3) & 1);
    }

    @Override
    public void c()
    {
        // The follower is released first, and the reference is then cleared so updates no longer
        // touch it.
        if (head != null)
        {
            head.c();
        }
        head = null;

        super.c();
    }

    public void setActive(final boolean active)
    {
        // Ignored while no character is set.
        if (levelId != -1)
        {
            e_(active);
        }
    }

    protected void placeSprite()
    {
        d(computeOffset(mp()));
    }

    // One tick lasts 30 ms
    protected long tick()
    {
        return System.currentTimeMillis() / 30L;
    }

    /**
     * Rebases the leg start so progress resumes from elapsed instead of counting the paused time:
     * with elapsed 20 and tick() 1000, startTick becomes 980 and the next update again sees 20.
     */
    public void pause()
    {
        startTick = tick() - elapsed;
    }

    /**
     * Only a type-4 cell has exits; elsewhere the mask is 0, which makes chooseDirection stop.
     */
    protected int cellFlags()
    {
        final int type = board.getTileTypeAt(gridX, gridY);
        if (type != 4)
        {
            return 0;
        }

        return board.getNeighborMask(gridX, gridY, 4);
    }

    /**
     * Starts at a random side and cycles until one side passes. With at most two exits, any open
     * side is taken. With more, the current heading is kept, or another side is taken only when
     * Utility.randomInt(5) returns 0. Reversing is refused unless it is the only exit.
     */
    public void chooseDirection()
    {
        if (levelId == -1)
        {
            return;
        }

        final int flags = cellFlags();
        final int cnt = countBits(flags);

        // Dead end or off the path: zero the leg and call e_(false). With duration 0, the next
        // update returns here after startMove.
        if (cnt == 0)
        {
            duration = 0;
            deltaX = 0;
            deltaY = 0;
            e_(false);
            return;
        }

        int r = Utility.randomInt(4);
        // Ends only when a case returns. With one exit, that side always passes; with two, the
        // side that isn't a reversal passes; with more, it depends on the random draws.
        while (true)
        {
            switch (r)
            {
                case 0:
                {
                    if ((flags & 1) == 1 && (cnt <= 2 || direction == 1 || Utility.randomInt(5) == 0))
                    {
                        if (((direction & 4) == 0) || (cnt == 1))
                        {
                            moveLeft();
                            return;
                        }
                    }
                    break;
                }
                case 1:
                {
                    if ((flags & 2) == 2 && (cnt <= 2 || direction == 2 || Utility.randomInt(5) == 0))
                    {
                        if (((direction & 8) == 0) || (cnt == 1))
                        {
                            moveUp();
                            return;
                        }
                    }
                    break;
                }
                case 2:
                {
                    if ((flags & 8) == 8 && (cnt <= 2 || direction == 8 || Utility.randomInt(5) == 0))
                    {
                        if (((direction & 2) == 0) || (cnt == 1))
                        {
                            moveDown();
                            return;
                        }
                    }
                    break;
                }
                case 3:
                {
                    if ((flags & 4) == 4 && (cnt <= 2 || direction == 4 || Utility.randomInt(5) == 0))
                    {
                        if (((direction & 1) == 0) || (cnt == 1))
                        {
                            moveRight();
                            return;
                        }
                    }
                    break;
                }
            }

            if (++r == 4)
            {
                r = 0;
            }
        }
    }

    /**
     * Slides left past every straight cell. teleport keeps going while the next cell is type 4 and
     * the current one has no neighbor bits besides left and right (mask & ~5). Example: from x 5,
     * with cells 4 and 3 straight and cell 2 branching upward, the target is 2, a 3-cell leg of 3
     * * speedTicks ticks.
     */
    protected void moveLeft()
    {
        int teleport = gridX - 1;
        while (teleport > 0)
        {
            if (board.getTileTypeAt(teleport - 1, gridY) != 4)
            {
                break;
            }

            if ((board.getNeighborMask(teleport, gridY, 4) & 0xfffffffa) != 0)
            {
                break;
            }

            teleport--;
        }

        targetX = teleport;
        duration = ((gridX - teleport) * speedTicks);
        // Each cell adds minus the tile width in x and plus the tile height in y.
        deltaX = -board.getTileWidth() * (gridX - teleport);
        deltaY = (gridX - teleport) * board.getTileHeight();
        f(true);
        side = 0;
        showFrame(side, 0);
        direction = 0x01;
    }

    /**
     * Same slide as moveLeft along y; mask & ~10 stops at any cell that has a left or right
     * neighbor. Each cell adds plus the tile width in x and plus the tile height in y.
     */
    protected void moveUp()
    {
        int teleport = gridY - 1;
        while (teleport > 0)
        {
            if (board.getTileTypeAt(gridX, teleport - 1) != 4)
            {
                break;
            }

            if ((board.getNeighborMask(gridX, teleport, 4) & 0xffffffF5) != 0)
            {
                break;
            }

            teleport--;
        }

        targetY = teleport;
        duration = ((gridY - teleport) * speedTicks);
        deltaX = board.getTileWidth() * (gridY - teleport);
        deltaY = (gridY - teleport) * board.getTileHeight();
        f(false);
        side = 0;
        showFrame(side, 0);
        direction = 0x02;
    }

    /**
     * The slide stops before the last row; each cell adds minus the tile width in x and minus the
     * tile height in y.
     */
    protected void moveDown()
    {
        int teleport = gridY + 1;
        while (teleport < board.getCellRows() - 1)
        {
            if (board.getTileTypeAt(gridX, teleport + 1) != 4)
            {
                break;
            }

            if ((board.getNeighborMask(gridX, teleport, 4) & 0xffffffF5) != 0)
            {
                break;
            }

            teleport++;
        }

        targetY = teleport;
        duration = ((teleport - gridY) * speedTicks);
        deltaX = -board.getTileWidth() * (teleport - gridY);
        deltaY = (teleport - gridY) * -board.getTileHeight();
        f(true);
        side = 1;
        showFrame(side, 0);
        direction = 0x08;
    }

    /**
     * The slide stops before the last column; each cell adds plus the tile width in x and minus
     * the tile height in y.
     */
    protected void moveRight()
    {
        int teleport = gridX + 1;
        while (teleport < board.getCellCols() - 1)
        {
            if (board.getTileTypeAt(teleport + 1, gridY) != 4)
            {
                break;
            }

            if ((board.getNeighborMask(teleport, gridY, 4) & 0xfffffffa) != 0)
            {
                break;
            }

            teleport++;
        }

        targetX = teleport;
        duration = ((teleport - gridX) * speedTicks);
        deltaX = board.getTileWidth() * (teleport - gridX);
        deltaY = (teleport - gridX) * -board.getTileHeight();
        f(false);
        side = 1;
        showFrame(side, 0);
        direction = 0x04;
    }

    /**
     * True once setLevel has run with a non-negative id.
     */
    public boolean hasLevel()
    {
        return (levelId >= 0);
    }

    public int getLevelId()
    {
        return levelId;
    }

}
