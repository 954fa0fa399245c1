/*
 * Callback owned by a HarvestMultiController that removes the buildings listed as areas and
 * applies the returned buildings. Like BuildingRemoveCallback, both paths send message 6000 first.
 * Errors go through setExtra1 and message 1001: -3 on failure, -1 for unparseable data, otherwise
 * the resolved error code. On success, areas are drawn and removed, buildings are applied, and
 * profile and settings are set before 3000 is posted back.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class BuildingSyncCallback extends RequestCallback {
    final HarvestMultiController owner;

    BuildingSyncCallback(HarvestMultiController harvestMultiController) {
        owner = harvestMultiController;
    }

    @Override
    public void onFailure(int i, String str) {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.sendEmptyMessage(6000);
        }
        AbstractScene gameScene = MainActivity.getGameScene();
        if (gameScene != null) {
            gameScene.setExtra1(-3);
            gameScene.postMessageCode(1001);
        }
    }

    @Override
    public void onSuccess(int i, String str, byte[] bArr) {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.sendEmptyMessage(6000);
        }
        Bundle bundle = GameRequests.parseResponse(i, str, bArr);
        boolean result = bundle.getBoolean("result");
        String error = bundle.getString("error");
        String data = bundle.getString("data");
        if (result) {
            BuildingSync syncData = ResponseParser.parseBuildingCountConsume2(data);
            if (syncData
                    != null) {
                GameData.resetTimeState(syncData.timestamp);
                for (int i2 = 0; i2 < syncData.areas.length; i2++) {
                    BuildingInstance building;
                    try {
                        AbstractScene gameScene = MainActivity.getGameScene();
                        if (gameScene != null) {
                            FieldLayer fieldLayer = ((GameScene) gameScene).mapView;
                            if (fieldLayer != null) {
                                // Each building is looked up before removeItemById runs for its
                                // id, so its x and y are read while it is still in GameData.
                                building = GameData.findItemById(syncData.areas[i2].userBuildingId);
                                if (building != null) {
                                    // The cast narrows money and coin to int, so values outside
                                    // int range do not come through unchanged.
                                    fieldLayer.drawBuildingDefault((int) syncData.areas[i2].money, (int) syncData.areas[i2].coin, building);
                                    fieldLayer.setSelectedTile(building.x, building.y);
                                }
                            }
                        }

                    } catch (ClassCastException ex) {
                        // the current scene is not a GameScene
                    }

                    // Removal happens whatever scene is showing, so GameData is updated even when
                    // nothing is drawn.
                    GameData.removeItemById(syncData.areas[i2].userBuildingId);
                }

                // Returned buildings are applied only after every area entry has been removed.
                for (int i3 = 0; i3 < syncData.buildings.length; i3++) {
                    GameData.applyFacility(syncData.buildings[i3]);
                }

                GameData.applyMasterSnapshot(syncData.profile);
                GameData.applyUserSettings(syncData.settings);
                // If the scene is not a GameScene, the cast fails and no 3000 message is posted,
                // but all data above is already applied.
                try {
                    AbstractScene gameScene = MainActivity.getGameScene();
                    if (gameScene != null) {
                        ((GameScene) gameScene).postBackMessageCode(3000);
                    }
                } catch (ClassCastException ex) {
                    // the current scene is not a GameScene
                }
            } else {
                AbstractScene gameScene = MainActivity.getGameScene();
                if (gameScene != null) {
                    gameScene.setExtra1(-1);
                    gameScene.postMessageCode(1001);
                }
            }
        } else {
            AbstractScene gameScene = MainActivity.getGameScene();
            if (gameScene != null) {
                gameScene.setExtra1(gameScene.resolveName(error));
                gameScene.postMessageCode(1001);
            }
        }
    }
}
