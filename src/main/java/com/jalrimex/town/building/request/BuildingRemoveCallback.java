/*
 * Handles the reply to the request built by BuildingDataResponse, updating GameData and the field
 * view. Both callbacks first send message 6000 to the activity. Errors set the scene's extra value
 * and post 1001: -3 from onFailure, -1 for unparseable data, or the code resolved from the error
 * string. On success each entry is applied and its field flag cleared, then profile and settings
 * are applied and 3000 is posted back.
 */
package com.jalrimex.town.building.request;

import android.os.Bundle;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.MapSyncB;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;

class BuildingRemoveCallback extends RequestCallback {
    final BuildingDataResponse owner;

    BuildingRemoveCallback(BuildingDataResponse buildingDataResponse) {
        owner = buildingDataResponse;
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
            // Sent before parsing, so it goes out even when the reply later proves to be an error.
            activity.sendEmptyMessage(6000);
        }
        Bundle bundle = GameRequests.parseResponse(i, str, bArr);
        boolean result = bundle.getBoolean("result");
        String error = bundle.getString("error");
        String data = bundle.getString("data");
        if (result) {
            MapSyncB syncData = ResponseParser.parseBuildingConsumeAlt5(data);
            if (syncData != null) {
                // Time state is reset from the reply's timestamp before any entry is applied.
                GameData.resetTimeState(syncData.timestamp);
                int i2 = 0;
                // The loop has no exit of its own; it ends only through one of the returns in the
                // else branch after the last entry.
                while (true) {
                    int length = syncData.quests.length;
                    if (i2 < length) {

                        GameData.applyItem(syncData.quests[i2]);
                        try {
                            AbstractScene gameScene = MainActivity.getGameScene();
                            if (gameScene != null) {
                                // A scene that is not a GameScene throws ClassCastException here.
                                // The catch skips only the view update, so the entry stays applied
                                // to GameData.
                                FieldLayer fieldLayer = ((GameScene) gameScene).mapView;
                                if (fieldLayer != null) {
                                    fieldLayer.setFieldFlag(syncData.quests[i2].userBuildingId, false);
                                }
                            }
                        } catch (ClassCastException ex) {
                            // the current scene is not a GameScene
                        }

                        ++i2;
                    } else {
                        // Profile and settings are applied once, after all entries, and 3000 is
                        // posted only after that.
                        GameData.applyMasterSnapshot(syncData.profile);
                        GameData.applyUserSettings(syncData.settings);
                        try {
                            AbstractScene gameScene = MainActivity.getGameScene();
                            if (gameScene != null) {
                                ((GameScene) gameScene).postBackMessageCode(3000);
                            }
                            return;
                        } catch (ClassCastException ex) {
                            return;
                        }
                    }
                }
            } else {
                AbstractScene gameScene = MainActivity.getGameScene();
                if (gameScene != null) {
                    // -1 marks a successful call whose data could not be parsed.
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
