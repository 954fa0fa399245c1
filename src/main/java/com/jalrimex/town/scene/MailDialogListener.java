/*
 * Positive (-1) sets pending scene 4 and state 3 on the owner. Code 1 builds a mail from string
 * resources, formats the bundle's "email" and "password" into the body, and sends it with code
 * 3010. Other codes do nothing here.
 */
package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.R;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.RegisterResultDialog;

class MailDialogListener extends DialogListener {
    /** インスタンス */
    final GameScene owner;

    /**
     * コンストラクタ
     * @param gameScene ゲームシーン
     */
    MailDialogListener(GameScene gameScene) {
        owner = gameScene;
    }

    @Override
    public void onResult(DialogInterface gameDialog, int which, Bundle resultData) {
    	switch (which) {
    	case DialogInterface.BUTTON_POSITIVE:
    		owner.setPendingSceneState(4, 3);
    		break;

    	case 1:
    		{
    			final String email = resultData.getString("email");
    			final String password = resultData.getString("password");
    			final String subject = owner.getContext().getString(R.string.text_mail_12_title);
    			final String body = owner.getContext().getString(R.string.text_mail_12, email, password);

    			final Bundle bundle = new Bundle();
    			bundle.putString("url", "");
    			bundle.putString("subject", subject);
    			bundle.putString("body", body);
    			owner.sendBundle(3010, bundle);
    		}
    		break;

    	default:
    		break;
    	}

    	// The RegisterResultDialog listener is detached after every result, including unrecognised
    	// codes, before a.a.f.b.f().n() is called.
    	RegisterResultDialog.getShared().setListener(null);
        a.a.f.b.f().n();
    }

}
