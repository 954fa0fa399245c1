package com.jalrimex.town.ui;

import engine.core.update.action.BaseScene;

/**
 * Used internally by {@link DelayedScene}: an action with the time left before it starts.
 */
public class DelayedAction {
	/**
	 * Counts down by each frame's delta; the action starts once it reaches zero or below.
	 */
	public float	remaining;
	public BaseScene	target;

	DelayedAction(float delay, BaseScene _target) {
		remaining = delay;
		target = _target;
	}

}
