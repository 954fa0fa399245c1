/*
 * Runs actions after a delay. scheduleAction queues a DelayedAction, and each frame update counts
 * every queued delay down by the frame time, hands due actions to the ActionManager and drops them
 * from the queue. The timer and queue are created in init, which the SceneNode constructor calls,
 * and c releases them, so the other methods must run between those two calls.
 */
package com.jalrimex.town.ui;

import com.jalrimex.town.common.ActionManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Adds a simple mechanism for running actions after a delay.
 */
public class DelayedScene extends SceneNode {
	protected ActionManager	timer;
	protected List			pending;

	public DelayedScene() {
		super();
	}

	@Override
	public void a() {
		super.a();
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void a(float delta) {
		super.a(delta);
		timer.a(delta);
		synchronized (pending) {
			Iterator i = pending.iterator();
			while (i.hasNext()) {
				DelayedAction action = (DelayedAction) i.next();
				action.remaining -= delta;
				// A delay of 0.5 with frame deltas of 0.3 reaches -0.1 on the second frame, so the
				// action starts then and is advanced by the 0.1 that ran over.
				if (action.remaining <= 0.0f) {
					timer.runAction(action.target, this, false);
					// Catch up on the time that passed beyond the delay.
					action.target.a(-action.remaining);
					// Removing through the iterator keeps the walk valid while started actions are
					// dropped.
					i.remove();
				}
			}
		}
	}

	@Override
	public void c() {
		if (pending != null) {
			pending.clear();
		}
		pending = null;
		timer = null;
		super.c();
	}

	@Override
	public void init() {
		super.init();
		timer = new ActionManager();
		pending = new LinkedList();
	}

	public void reset() {
		timer.stopAll();
		pending.clear();
	}

	public boolean isIdle() {
		return (pending.size() <= 0) && (timer.countActions(this) <= 0);
	}

	public void scheduleAction(float delay, a.a.a.a.a_2 action) {
		pending.add(new DelayedAction(delay, action));
	}
}
