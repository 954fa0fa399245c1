/*
 * Supplies the game rules for StoryPlayer: when a story may start, when a step's condition holds,
 * and what each action does to the game scene. It is a lazily created singleton. init must run
 * before any step, since actions use gameScreen without a null check. Actions that return false
 * pause play until the next updatePosition call.
 */
package com.jalrimex.town.story;

import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.scene.GameScene;

import java.util.List;

public class StoryManager extends StoryPlayer {
    private static StoryManager instance = null;

    protected GameScene gameScreen;

    public static StoryManager getInstance() {
        if (instance == null) {
            instance = new StoryManager();
        }
        return instance;
    }

    /**
     * Clears the scene reference before dropping the instance, so the next getInstance builds a
     * fresh one with no stories.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.clearGameScreen();
            instance = null;
        }
    }

    /**
     * setStories also resets any story in progress.
     */
    public void init(Story[] stories, GameScene gameScene) {
        super.setStories(stories);
        this.gameScreen = gameScene;
    }

    @Override
    public boolean canStart(Story story) {
        int workId = story.id;
        int preCondition = story.prerequisiteId;
        int lowBound = story.minLevel;
        int upBound = story.requiredVersion;

        // A story may start only when all of these hold. Its own work record exists and is not at
        // max 3. Its prerequisite, unless negative, has a work record at max 3. The user level
        // reaches minLevel, unless negative. requiredVersion, unless negative, is at most 13. For
        // example, a story with prerequisiteId 1000 waits until work 1000 reaches max 3.
        return GameData.findWorkById(workId) != null && GameData.findWorkById(workId).max != 3
                && (preCondition < 0 || (GameData.findWorkById(preCondition) != null
                        && GameData.findWorkById(preCondition).max == 3))
                && (lowBound < 0 || GameData.getUserInfo().level >= lowBound)
                && (upBound < 0 || 13 >= upBound);
    }

    @Override
    public boolean checkCondition(StoryStep step) {
        int type = step.conditionType;
        int param = step.conditionValue;

        // Types 1 and 2 pass the condition type itself as the expected x, so a step with condition
        // (2, 28) holds only after updatePosition(2, 28). Type 3 checks x alone and ignores the
        // value. Unknown types return false, which holds the story on that step.
        switch (type) {
            case 0:
                return this.checkAlways(type, param);
            case 1:
                return this.checkCellEntered(type, param);
            case 2:
                return this.checkCellSelected(type, param);
            case 3:
                return this.checkGridXMatches(type, param);
        }
        return false;
    }

    @Override
    public boolean executeAction(StoryStep step) {
        int actionType = step.actionType;
        int param = step.actionValue;

        // True lets runSteps go straight on to the next step; false pauses it. Unknown action
        // types return true and are skipped.
        switch (actionType) {
            case 0:
                return doNothing(actionType, param);
            case 1:
                return showMessage(actionType, param);
            case 2:
                return setCursorX(actionType, param);
            case 3:
                return goToTarget(actionType, param);
            case 4:
                return goToTargetAlt(actionType, param);
            case 5:
                return handleBuildingAction(actionType, param);
        }

        return true;
    }

    protected boolean checkAlways(int actionType, int actionValue) {
        return true;
    }

    protected boolean checkCellEntered(int actionType, int actionValue) {
        return this.gridX == actionType && this.gridY == actionValue;
    }

    protected boolean checkCellSelected(int actionType, int actionValue) {
        return this.gridX == actionType && this.gridY == actionValue;
    }

    protected boolean checkGridXMatches(int actionType, int actionValue) {
        return this.gridX == actionType;
    }

    protected boolean doNothing(int actionType, int actionValue) {
        return true;
    }

    protected boolean showMessage(int actionType, int actionValue) {
        gameScreen.setNextScene(actionValue);
        return false;
    }

    protected boolean setCursorX(int actionType, int actionValue) {
        GameScene gameScene = gameScreen;
        // Scene 377 is requested with the step value in startCode, and the scene showing now
        // becomes the pending target.
        gameScene.setNextScene(377);
        gameScene.startCode = actionValue;
        gameScene.setPendingTarget(gameScene.getCurrentSceneId());
        return false;
    }

    public void clearGameScreen() {
        this.gameScreen = null;
    }

    protected boolean goToTarget(int actionType, int actionValue) {
        GameScene gameScene = gameScreen;
        gameScene.setNextScene(378);
        gameScene.questId = actionValue;
        gameScene.setPendingTarget(6);
        return false;
    }

    protected boolean goToTargetAlt(int actionType, int actionValue) {
        GameScene gameScene = gameScreen;
        gameScene.setNextScene(382);
        gameScene.questId = actionValue;
        gameScene.setPendingTarget(6);
        return false;
    }

    protected boolean handleBuildingAction(int actionType, int actionValue) {
        int buildID = -1;
        GameScene gameScene = gameScreen;
        // Values 0, 1 and 3 search the item list from its end, so the last building of type 1002
        // (or 1001 for value 3) is chosen. With typeIds 1002, 1001, 1002 at ids 5, 7, 9, value 0
        // picks id 9. When none matches, selectedIndex gets -1. Other values change nothing but
        // still pause.
        switch (actionValue) {
            case 0:
                List<BuildingInstance> buildings = GameData.getItemList();
                int len = buildings.size();
                for (int i = len - 1; i >= 0; i--) {
                    BuildingInstance bi = buildings.get(i);
                    if (bi.typeId == 1002) {
                        buildID = bi.id;
                        break;
                    }
                }

                gameScene.setNextScene(392);
                gameScene.selectedIndex = buildID;
                gameScene.setPendingTarget(6);
                break;
            case 1:
                buildings = GameData.getItemList();
                len = buildings.size();
                for (int i = len - 1; i >= 0; i--) {
                    BuildingInstance bi = buildings.get(i);
                    if (bi.typeId == 1002) {
                        buildID = bi.id;
                        break;
                    }
                }

                gameScene.setNextScene(395);
                gameScene.selectedIndex = buildID;
                gameScene.setPendingTarget(6);
                break;
            case 2:
                gameScene.setNextScene(413);
                gameScene.setPendingTarget(6);
                break;
            case 3:
                buildings = GameData.getItemList();
                len = buildings.size();
                for (int i = len - 1; i >= 0; i--) {
                    BuildingInstance bi = buildings.get(i);
                    if (bi.typeId == 1001) {
                        buildID = bi.id;
                        break;
                    }
                }
                gameScene.setNextScene(398);
                gameScene.selectedIndex = buildID;
                gameScene.setPendingTarget(6);
                break;
            case 4:
                gameScene.setNextScene(416);
                gameScene.setPendingTarget(6);
                break;
        }
        return false;
    }

}
