/*
 * Dispatcher for the main action dialog: each result code stores on the host whatever the next
 * scene needs (item, friend, quantity, product or extra value) and then picks that scene. Some
 * branches first check stock or requirements and choose between a success scene and a scene that
 * is given an extra code. When getNextSceneId then reports a non-zero id, the listener is detached
 * from EventCropDialog, and the engine is resumed in every case.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.EventCropDialog;

import com.jalrimex.town.common.Engine;

/**
 * Listener for main action dialog results.
 */
class MainActionListener extends DialogListener {
    final GameScene host;

    MainActionListener(GameScene host) {
        this.host = host;
    }

    @Override
    public void onResult(DialogInterface dialog, int which, Bundle select) {
        switch (which) {
            case -1:
                // help_finish is cleared in the same bundle, so a later -1 handled with that
                // bundle goes to scene 6 instead of 196.
                if (select.getBoolean("help_finish")) {
                    select.putBoolean("help_finish", false);
                    host.setNextScene(196);
                } else {
                    host.setNextScene(6);
                }
                break;
            case 1:
                host.itemId = 14;
                host.setNextScene(606);
                break;
            case 2:
                host.setNextScene(608);
                host.setExtra1(-1);
                break;
            case 3:
                host.friendId = select.getString("select_user_id");
                host.itemId = 14;
                host.quantity = select.getInt("select_num");
                // Compares the held count of item 14 with the requested quantity: for example, 5
                // held and 3 requested goes to 609, while 2 held and 3 requested sets extra 21 and
                // goes to 612.
                if (GameData.getRewardCount(host.itemId) >= host.quantity) {
                    host.setNextScene(609);
                } else {
                    host.setExtra1(21);
                    host.setNextScene(612);
                }
                break;
            case 4:
                host.friendId = select.getString("select_user_id");
                host.itemId = 14;
                host.quantity = select.getInt("select_num");
                if (GameData.getRewardCount(host.itemId) >= host.quantity) {
                    host.setNextScene(613);
                } else {
                    host.setExtra1(21);
                    host.setNextScene(617);
                }
                break;
            case 5:
                host.productId = select.getString("select_product_id");
                // A zero from checkItemRequirement lets the product go on to scene 620; any
                // non-zero value is passed on as the extra for scene 624.
                int t = GameScene.checkItemRequirement(host.eventId, host.productId);
                if (t == 0) {
                    host.setNextScene(620);
                } else {
                    host.setExtra1(t);
                    host.setNextScene(624);
                }
                break;
            case 6:
                host.setNextScene(271);
                break;
            case 7:
                host.setNextScene(625);
                break;
            case 8:
                host.setNextScene(627);
                host.setExtra1(-1);
                break;
            case 9:
            case 10:
                host.itemId2 = select.getInt("select_id");
                // The quantity takes the result code itself, so result 9 stores 9 and result 10
                // stores 10.
                host.quantity = which;
                host.setNextScene(628);
                break;
            case 11:
                host.setNextScene(636);
                break;
            case 12:
                host.setNextScene(641);
                break;
            case 13:
                host.setNextScene(643);
                host.setExtra1(-1);
                break;
            case 14:
                host.friendId = select.getString("select_user_id");
                host.setNextScene(645);
                break;
            case 15:
                host.setNextScene(644);
                break;
        }
        // The id is read after the switch; a zero id leaves this listener attached to
        // EventCropDialog.
        if (host.getNextSceneId() != 0) {
            EventCropDialog.getInstance().setListener((DialogListener) null);
        }
        Engine.getInstance().resume();
    }
}
