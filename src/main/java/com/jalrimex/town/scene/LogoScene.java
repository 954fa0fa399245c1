/*
 * Runs the logo screen as a small state machine: entering builds a FadeLayer and a LogoLayer and
 * queues INIT, and each unpaused update applies queued switches and runs the current state's
 * handler. INIT moves straight to MAIN, where timed steps run two actions on the background, call
 * showLoadingGage and finally set MainActivity's pending scene to 3.
 */
package com.jalrimex.town.scene;

import android.content.Context;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.field.FadeLayer;
import com.jalrimex.town.field.LogoLayer;

import com.jalrimex.town.common.Engine;

public class LogoScene extends BaseDialogScene {
	/**
	 * Indexed by state id for log output; id 0 is also the value meaning no switch is queued.
	 */
	public static final String[] STATE_NAMES = {
		"NONE", "INIT", "MAIN", "EXIT",
	};

	protected FadeLayer background = null;
	protected LogoLayer logoSprite = null;
	protected int state = 0;
	/**
	 * Accumulates update time across all states and is never reset, so the MAIN thresholds are
	 * totals since the first unpaused update.
	 */
	protected float elapsed = 0.0f;

	public LogoScene(Context context) {
		super(context);
	}

	public static LogoScene create(Context context) {
		return new LogoScene(context);
	}

	protected void onInitState() {
		if (isSceneNew()) {
			setNextScene(2);
		}
	}

	protected void onFadeState() {
		// Sub-steps 0, 10 and 20 fire once elapsed reaches 2.0, 2.25 and 2.5; the last repeats its
		// request on every later frame.
		switch (state) {
		case 0: {
			if (elapsed >= 2.0f) {
				background.runAction(a.a.a.c.j.create(a.a.a.c.a_2.create(0.2f)));

				state = 10;
			}
		} break;
		case 10: {
			if (elapsed >= 2.25f) {
				logoSprite.showLoadingGage();
				background.runAction(a.a.a.c.j.create(a.a.a.c.b.create(0.2f)));

				state = 20;
			}
		} break;
		case 20: {
			if (elapsed >= 2.5f) {
				MainActivity.getInstance().setPendingScene(3);
			}
		} break;
		}
	}

	protected void onExitState() {
		if (isSceneNew()) {
			MainActivity activity = MainActivity.getInstance();

			if (activity != null) {
				activity.setPendingScene(8);
			}
		}
	}

	@Override
	public void a() {
		super.a();

		Engine.getInstance().setMode(1);

		background = new FadeLayer(a.a.j.i.a(255, 255, 255, 0));
		logoSprite = new LogoLayer();
		c(logoSprite);
		c(background);

		setNextScene(1);

		DebugLog.debug("LogoScene", "onEnter()");
	}

	@Override
	public void a(float dt) {
		if (isPaused()) return;

		// Looping until nothing is queued lets a handler queue another state within the same
		// frame, as INIT does with MAIN.
		do {
			if (getNextSceneId() != 0) {
				switchScene();

				DebugLog.debug("LogoScene", "changeState(" +
					stateName(getPreviousSceneId()) + " -> " +
					stateName(getCurrentSceneId()) + ")");
			}

			switch (getCurrentSceneId()) {
			case 1: {
				onInitState();
			} break;
			case 2: {
				onFadeState();
			} break;
			case 3: {
				onExitState();
			} break;
			default: break;
			}
		} while (getNextSceneId() != 0);

		super.a(dt);
		elapsed += dt;
	}

	@Override
	public void b() {
		super.b();

		DebugLog.debug("LogoScene", "onExit()");
	}

	@Override
	public void c() {
		background = null;
		logoSprite = null;

		super.c();
	}

	@Override
	public void onPause() {
		super.onPause();

		DebugLog.debug("LogoScene", "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		DebugLog.debug("LogoScene", "onResume()");
	}

	public String stateName(int id) {
		// Out-of-range ids such as -1 or 4 log as "(null)".
		if (id < 0 || id >= STATE_NAMES.length) return "(null)";
		return STATE_NAMES[id];
	}
}
