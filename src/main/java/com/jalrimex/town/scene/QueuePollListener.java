/*
 * On any result, removes the head of the GameScene's actionQueue, returns to the previous scene id
 * and then resumes the engine.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.common.Engine;
import android.content.DialogInterface;
import android.os.Bundle;
import com.jalrimex.town.dialog.DialogListener;

class QueuePollListener extends DialogListener {
	QueuePollListener(final GameScene parent) {
		owner = parent;
	}

	/* override */ @Override
	public void onResult(final DialogInterface sender, final int id, final Bundle arguments) {
		// The polled value is discarded, and the queue is shortened before the scene change is
		// set.
		owner.actionQueue.poll();
		owner.setNextScene(owner.getPreviousSceneId());
		Engine.getInstance().resume();
	}

	final GameScene owner;
}
