/*
 * Applies one settings action per result: the bundle carries the dialog's current toggle values,
 * and which selects the action. The "chara", "harvest" and "sound" toggles write GameData options
 * flagA, flagC and flagB only when the value differs, and then request scene 292. Most other codes
 * map straight to a scene ID; code 3 sets pending scene 4 and state 28.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.data.FlagRecord;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class SettingsDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    SettingsDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface trackingDialog, int which, final Bundle resultData) {
    	// All six values are read before the switch for every code, so resultData must be non-null
    	// even for plain navigation codes such as positive (-1).
    	final FlagRecord gameData = GameData.getOptions();

    	// ダイアログから返ってきた保持値
		final boolean charaPos = resultData.getBoolean("chara");		// キャラクタ
		final boolean bgmFlag = resultData.getBoolean("sound");			// BGM
		final boolean enemyFlag = resultData.getBoolean("harvest");		// Harvest
		final int language = resultData.getInt("language");				// 言語設定
		final boolean twitterFlag = resultData.getBoolean("twitter");	// Twitter
		final boolean facebookFlag = resultData.getBoolean("facebook");	// Facebook

        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        	owner.setNextScene(6);
        	break;

        case 1:
            owner.setNextScene(286);
            break;

        case 2:
        	owner.setNextScene(291);
        	break;

        case 3:
        	owner.setPendingSceneState(4, 28);
        	break;

        // キャラクタ
        case 5:
        	if (gameData.flagA != charaPos) {
        		// 変更があったときだけ反映
        		gameData.flagA = charaPos;
        		owner.setNextScene(292);
        	}
    		break;

        // Harvest
        case 6:
        	if (gameData.flagC != enemyFlag) {
        		// 変更があったときだけ反映
        		gameData.flagC = enemyFlag;
        		owner.setNextScene(292);
        	}
    		break;

        case 7:
        	owner.setNextScene(314);
            break;

        // BGM
        case 8:
        	if (gameData.flagB != bgmFlag) {
        		// 変更があったときだけ反映
        		gameData.flagB = bgmFlag;
        		owner.setNextScene(292);
        	}
    		break;

        // 言語設定
        case 9:
        	// Compares against gameData.count; on a difference, the value goes into
        	// owner.languageIndex with scene 311, and the option itself is not written here.
        	if (gameData.count != language) {
        		// 変更があったときだけ反映
        		owner.languageIndex = language;
        		owner.setNextScene(311);
        	}
    		break;

        case 10:
        	owner.setNextScene(338);
    		break;

        // Twitter
        case 11:
        	// Codes 11 and 12 each pick one of two scenes by the returned boolean: true gives 321
        	// or 325, and false gives 318 or 322.
        	if (twitterFlag) {
            	owner.setNextScene(321);
        	} else {
            	owner.setNextScene(318);
        	}
    		break;

        // Facebook
        case 12:
        	if (facebookFlag) {
            	owner.setNextScene(325);
        	} else {
            	owner.setNextScene(322);
        	}
    		break;

        case 13:
        	owner.setNextScene(326);
    		break;

        case 14:
        	owner.setNextScene(330);
    		break;

        case 15:
        	owner.setNextScene(584);
    		break;

        case 16:
        	owner.setNextScene(334);
    		break;

        default:
            break;
        }

        // a.a.f.b.f().n() is called only once a scene or a pending target is set. For example,
        // code 5 with an unchanged "chara" value sets neither, so the call is skipped unless one
        // of them was already nonzero.
        if (owner.getNextSceneId() != 0 || owner.getPendingTarget() != 0) {
            a.a.f.b.f().n();
        }
    }

}
