package com.jalrimex.town.scene;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrimex.town.common.Engine;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.DialogListener;

class ShopPurchaseOption extends DialogListener {
    final GameScene screen;

    ShopPurchaseOption(GameScene scenescreen) {
	super();
	screen = scenescreen;
    }

    @Override
    public void onResult(DialogInterface dialoginterface, int which, Bundle bundle) {
	// Result 1 looks up the seller for selectedIndex and sends code 18 and goes to 42 when its index is
	// non-negative, otherwise to 39.
	switch (which) {
	case 1:
	    if (GameData.findSellerById(screen.selectedIndex).level >= 0) {
		screen.sendCode(18);
		screen.setNextScene(42);
	    } else {
		screen.setNextScene(39);
	    }
	    break;

	// Every other result returns to the pending target.
	default:
	    screen.setNextScene(screen.getPendingTarget());
	    break;
	}
	Engine.getInstance().resume();
    }
}
