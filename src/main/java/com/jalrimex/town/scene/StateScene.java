/*
 * A scene whose states are ids 0 to 2, named by STATE_NAMES for logging. a() queues state 1; each
 * a(float) call applies queued switches in a loop, runs the init or exit handler for the current
 * state, then calls the superclass a(float).
 */
package com.jalrimex.town.scene;

import android.content.Context;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;

public class StateScene extends BaseDialogScene {

	public static StateScene create(Context ctx) {
		return new StateScene(ctx);
	}

	public static final String[] STATE_NAMES = { "NONE", "INIT", "EXIT" };

	@Override
	public int resolveName(String id) {
		return super.resolveName(id);
	}

	@Override
	public String textForWindow(int id) {
		return super.textForWindow(id);
	}

	protected void onInitState() {
		isSceneNew();
	}

	protected void onExitState() {
		// Only when isSceneNew is true, and a MainActivity instance exists, is pending scene 8 set
		// on it.
		if (isSceneNew()) {
			MainActivity mainActivity = MainActivity.getInstance();
			if (mainActivity != null) {
				mainActivity.setPendingScene(8);
			}
		}
	}

	private static final String TAG = "DummyScene";

	public StateScene(Context ctx) {
		super(ctx);
	}

	@Override
	public void a() {
		super.a();
		setNextScene(1);
		DebugLog.debug(TAG, "onEnter()");
	}

	@Override
	public void a(float elapsedTime) {
		// While paused no switch or handler runs, and the superclass a(float) is skipped too.
		if (isPaused()) {
			return;
		}
		// The loop repeats while a next scene is still queued after the handler runs, so several
		// switches can happen in one a(float) call.
		do {
			if (getNextSceneId() != 0) {
				switchScene();
				DebugLog.debug(TAG, "changeState("
						+ stateName(getPreviousSceneId()) + " -> "
						+ stateName(getCurrentSceneId()) + ")");
			}
			switch (getCurrentSceneId()) {
			case 0: // '\0'
			default:
				break;

			case 1: // '\001'
				onInitState();
				break;

			case 2: // '\002'
				onExitState();
				break;
			}
		} while (getNextSceneId() != 0);
		super.a(elapsedTime);
	}

	@Override
	public void b() {
		super.b();
		DebugLog.debug(TAG, "onExit()");
	}

	/**
	 * State name.
	 * 
	 * @param sceneId
	 *            the scene id
	 * @return the string
	 */
	public String stateName(int sceneId) {
		// Ids outside 0 to 2, for example 5, log as "(null)" instead of throwing.
		if (sceneId >= 0 && sceneId < STATE_NAMES.length) {
			return STATE_NAMES[sceneId];
		} else {
			return "(null)";
		}
	}
}
