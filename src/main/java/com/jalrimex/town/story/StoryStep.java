/*
 * Holds one step: the condition type and value that checkCondition tests, and the action type and
 * value executeAction runs.
 */
package com.jalrimex.town.story;

public class StoryStep {
    public int conditionType;
    public int conditionValue;

    public int actionType;
    public int actionValue;

    public StoryStep(int cond1, int cond2, int action1, int action2) {
        conditionType = cond1;
        conditionValue = cond2;
        actionType = action1;
        actionValue = action2;
    }
}
