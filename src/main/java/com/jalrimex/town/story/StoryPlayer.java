/*
 * Plays scripted stories step by step. Each Story holds groups of StoryStep, and groupIndex and
 * stepIndex mark the next step of currentStory. gridX and gridY keep the last reported position
 * for the condition checks. updatePosition drives play by starting the first startable story or
 * advancing the current one. Subclasses decide through canStart, checkCondition and executeAction;
 * the default checkCondition never passes.
 */
package com.jalrimex.town.story;

import com.jalrimex.town.debug.DebugLog;

public class StoryPlayer {
    protected int stepIndex;
    protected int gridY;
    protected Story[] stories;
    protected int groupIndex;
    protected int storyId;
    protected Story currentStory;
    protected int gridX;

    /**
     * The position is stored before steps run, so the conditions see this call's values.
     */
    public void updatePosition(int gridX, int gridY) {
        this.gridX = gridX;
        this.gridY = gridY;
        if (currentStory == null) {
            startAvailableStory();
        } else {
            runSteps();
        }
    }

    public void setStories(Story[] stories) {
        this.storyId = -1;
        this.groupIndex = 0;
        this.stepIndex = 0;
        this.currentStory = null;
        this.stories = stories;
    }

    /**
     * @Description：
     * 是否正在播放剧情
     */
    public boolean isPlaying() {
        return currentStory != null ? true : false;
    }

    /**
     * @Description：
     * 判断是否能够开始剧情
     */
    public boolean canStart(Story story) {
        return true;
    }

    /**
     * @Description：
     * 判定step的该出发条件是否成立
     */
    public boolean checkCondition(StoryStep step) {
        return false;
    }

    public boolean executeAction(StoryStep step) {
        return true;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    protected void beginStory(Story story) {
        this.storyId = story.id;
        this.groupIndex = 0;
        this.stepIndex = 0;
        this.currentStory = story;
    }

    public int getStoryId() {
        return storyId;
    }

    /**
     * Jumps to the given story and group at step 0 without running any step, so the next
     * updatePosition continues from there. An unknown id leaves the player reset.
     */
    public void startStoryAt(int storyId, int groupIndex) {
        Story[] stories = this.stories;
        reset();
        if (stories != null) {
            Story story = null;
            int i = 0;
            while (i < stories.length) {
                if (stories[i].id == storyId) {
                    story = stories[i];
                    break;
                }
                i++;
            }
            if (story != null) {
                beginStory(story);
                this.groupIndex = groupIndex;
            }
        }
    }

    /**
     * 从头开始播放stories里可以播放的剧情
     */
    public void startAvailableStory() {
        Story[] stories = this.stories;
        if (stories != null) {
            int numberOfStories = stories.length;
            // Stories are tried in array order and the first that canStart allows wins, so array
            // order sets the priority.
            for (int i = 0; i < numberOfStories; i++) {
                Story store = stories[i];
                if (canStart(store)) {
                    DebugLog.debug("StoryManager", "StoryBegin: " + store.id);
                    beginStory(store);
                    runSteps();
                    // 一次只处理一个
                    break;
                }
            }
        }
    }

    /**
     * 持续播放剧情step，直到条件不成立或动作要求暂停
     */
    public void runSteps() {
        StoryStep[][] storyGroups = currentStory.steps;
        boolean goNext = true;
        do {
            if (groupIndex >= storyGroups.length) {
                DebugLog.debug("StoryManager", "StoryFinish: " + storyId);
                reset();
                break;
            }
            // Moving to the next group keeps goNext true, so an empty group is passed over at
            // once.
            if (stepIndex >= storyGroups[groupIndex].length) {
                stepIndex = 0;
                groupIndex++;
                goNext = true;
                DebugLog.debug("StoryManager", "StoryDetail: " + groupIndex);
            } else {
                StoryStep step = storyGroups[groupIndex][stepIndex];
                // A false condition leaves stepIndex where it is and ends the loop, so the same
                // step is checked again on the next report.
                goNext = checkCondition(step);
                if (goNext) {
                    goNext = executeAction(step);
                    // The step counts as done even when its action pauses, so the action is not
                    // repeated when play resumes.
                    stepIndex++;
                    DebugLog.debug("StoryManager", "StoryStep: " + groupIndex + ", " + stepIndex);
                    if (!goNext) {
                        break;
                    }
                }
            }
        } while (goNext);
        // When the story has just finished, another available story is tried at once. A story that
        // finishes immediately chains again through startAvailableStory.
        if (currentStory == null) {
            startAvailableStory();
        }
    }

    /**
     * 剧情处理告一段落，清空进度状态
     */
    protected void reset() {
        storyId = -1;
        groupIndex = 0;
        stepIndex = 0;
        currentStory = null;
    }
}
