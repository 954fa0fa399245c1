package com.jalrimex.town.ui;

/**
 * Used internally by {@link DelayedScene}: an action with the time left before it starts.
 */
public class DelayedAction {
	/**
	 * Counts down by each frame's delta; the action starts once it reaches zero or below.
	 */
	public float	remaining;
	public a.a.a.a.a_2	target;

	DelayedAction(float delay, a.a.a.a.a_2 _target) {
		remaining = delay;
		target = _target;
	}

}
