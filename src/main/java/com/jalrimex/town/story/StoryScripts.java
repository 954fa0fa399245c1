/*
 * Defines the built-in stories as tables of StoryStep rows. Each inner array is a group that
 * runSteps plays in order, and each row gives condition type, condition value, action type and
 * action value.
 */
package com.jalrimex.town.story;

/**
 * Traced through StoryManager, steps1002 works as follows. The first row waits for
 * updatePosition(1, 6), then action 3 sets questId 1002 and pauses. After the next (1, 6) report,
 * the no-op row passes, the group ends and group 1 begins. In steps1003, rows with condition 0 run
 * as soon as they are reached. Rows with condition 3 wait only for x equal to 3, so their values 0
 * and 1 are never compared.
 */
public class StoryScripts {
    // story 1000
    protected static final StoryStep[][] steps1000 = new StoryStep[][]{
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 0)
                    , new StoryStep(1, 6, 3, 1000)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 1)
                    , new StoryStep(2, 28, 1, 386)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 2)
                    , new StoryStep(1, 6, 5, 0)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 3)
                    , new StoryStep(1, 6, 5, 1)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 4)
                    , new StoryStep(2, 9, 1, 404)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 4, 1000)
                    , new StoryStep(1, 6, 2, 5)}
    };

    // story 1001
    protected static final StoryStep[][] steps1001 = new StoryStep[][]{
            new StoryStep[]{
                    new StoryStep(1, 6, 3, 1001)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 6)
                    , new StoryStep(2, 28, 1, 386)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 7)
                    , new StoryStep(2, 92, 1, 389)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 8)
                    , new StoryStep(1, 6, 5, 2)
                    , new StoryStep(2, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(2, 101, 5, 3)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 9)
                    , new StoryStep(2, 12, 1, 407)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 4, 1001)
                    , new StoryStep(1, 6, 2, 10)}
    };

    // story 1002
    protected static final StoryStep[][] steps1002 = new StoryStep[][]{
            new StoryStep[]{
                    new StoryStep(1, 6, 3, 1002)
                    , new StoryStep(1, 6, 0, -1)}
            , new StoryStep[]{
            new StoryStep(1, 6, 2, 11)
            , new StoryStep(2, 21, 1, 410)
            , new StoryStep(1, 6, 0, -1)}
            , new StoryStep[]{
            new StoryStep(1, 6, 4, 1002)
            , new StoryStep(1, 6, 2, 12)}
    };
    // story 1003
    protected static final StoryStep[][] steps1003 = new StoryStep[][]{
            new StoryStep[]{
                    new StoryStep(1, 6, 3, 1003)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 2, 13)
                    , new StoryStep(1, 67, 0, -1)
                    , new StoryStep(0, -1, 2, 14)
                    , new StoryStep(3, 0, 0, -1)
                    , new StoryStep(0, -1, 2, 15)
                    , new StoryStep(3, 1, 0, -1)
                    , new StoryStep(0, -1, 2, 16)
                    , new StoryStep(2, 68, 5, 4)
                    , new StoryStep(1, 6, 0, -1)},
            new StoryStep[]{
                    new StoryStep(1, 6, 4, 1003)
                    , new StoryStep(1, 6, 2, 17)}
    };

    /**
     * Array order is the order startAvailableStory tries them in. In each table, actions 3 and 4
     * carry the same number as the first argument of the Story that uses it.
     */
    public static final Story[] stories = new Story[]{
            new Story(1000, -1, -1, 1, steps1000)
            , new Story(1001, 1000, -1, 1, steps1001)
            , new Story(1002, 1001, -1, 1, steps1002)
            , new Story(1003, 1002, -1, 1, steps1003)
    };
}
