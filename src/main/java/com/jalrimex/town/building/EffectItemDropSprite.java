/*
 * Moves a dropped item sprite through a state machine whose state numbers are indexes into
 * STATE_NAMES. setup loads the item's texture and queues BEGIN. Each a() call applies any pending
 * state and runs that state's update, repeating until nothing is pending, so several transitions
 * can happen in one frame. Only after that do super.a(dt) and the stateTime increment run. Each
 * update schedules its actions on a state's first pass, while stateTime is still 0, then queues
 * FINISH once super.isIdle() returns true. RUN installs a drag listener that can queue ON_TOUCH,
 * and FINISH sets the flag that isIdle reports.
 */
package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.ui.DelayedScene;

public class EffectItemDropSprite extends DelayedScene {

	// 状態番号はこの配列の添字
	public static final String[] STATE_NAMES = {
			"NONE", "BEGIN", "RUN", "ON_TOUCH", "FINISH"
	};

	protected int state;
	protected int previousState;
	/**
	 * 0 means no change is queued. A non-zero value is moved into state at the start of the next
	 * a() loop pass.
	 */
	protected int pendingState;
	/**
	 * applyPendingState resets this to 0, and it grows only after all update passes of a frame. So
	 * isTimerExpired is true only on a state's first frame.
	 */
	protected float stateTime;
	protected boolean finished;
	protected a.a.j.c position;
	protected a.a.j.c offset;
	protected int itemId;

	public EffectItemDropSprite(a.a.j.c position, int itemId, a.a.j.c offset) {
		setup(position, itemId, offset);
	}

	@Override
	public void a() {
		DebugLog.debug("EffectItemDropSprite", "onEnter()");

		super.a();
	}

	@Override
	public void a(float dt) {
		// The loop lets a state that queues another state in its update, such as BEGIN queueing
		// RUN, hand over within the same frame.
		do {
			if (getPendingState() != 0) {
				applyPendingState();

				DebugLog.debug("EffectItemDropSprite", "changeState("
								+ stateName(getPreviousState())
								+ " -> " + stateName(getState())
								+ ")");
			}

			switch (getState()) {
			case 1: // BEGIN
				updateBegin();
				break;
			case 2: // RUN
				updateRun();
				break;
			case 3: // ON_TOUCH
				updateOnTouch();
				break;
			case 4: // FINISH
				updateFinish();
				break;
			}

		} while (getPendingState() != 0);

		// stateTime is advanced last, so a state entered during this frame still sees 0 on its
		// first update.
		super.a(dt);

		stateTime += dt;
	}

	public void setPendingState(int state) {
		pendingState = state;
	}

	public void setup(a.a.j.c position, int itemId, a.a.j.c offset) {

		this.itemId = itemId;
		this.position = a.a.j.c.a(position.a, position.b);
		this.offset = offset;

		Context context = getAppContext();
		String imageName = GameTables.getItemImage(itemId);
		a.a.j.d.a();

		a.a.g.c texture = TextureLoader.getTexture(
				context,
				imageName,
				TextureLoader.argb4444Options);
		a.a.j.d region = a.a.j.d.a(0.0f, 0.0f, texture.f(), texture.g());
		a(texture);
		a(region);

		// Items whose category is 3 skip createChild and the listener reset.
		boolean isHarmful = (GameTables.getItem(itemId).categoryName == 3);

		if (!isHarmful) {
			createChild(a.a.j.d.a(-16.0f, -16.0f, 96.0f, 96.0f), 3000);
			setListener(null);
		}

		// BEGIN immediately queues RUN, so the first a() call applies both.
		setPendingState(1);
	}

	@Override
	public void b() {
		DebugLog.debug("EffectItemDropSprite", "onExit()");

		super.b();
	}

	public String stateName(int state) {
		// Any index outside the table, including negative ones, yields "(null)".
		return (state >= 0 && state < STATE_NAMES.length) ? STATE_NAMES[state] : "(null)";
	}

	@Override
	public void c() {
		super.c();
	}

	@Override
	public void init() {
		super.init();

		// With all three state fields at 0, a() runs no update until some state is queued.
		state = 0;
		previousState = 0;
		pendingState = 0;
		stateTime = 0.0f;
		finished = false;
	}

	@Override
	public boolean isIdle() {
		return finished;
	}

	public void updateBegin() {
		setPendingState(2);
	}

	public void updateRun() {

		// These actions are scheduled once, on RUN's first frame. On later frames the else branch
		// waits for idle.
		if (isTimerExpired()) {

			a.a.j.c dropPoint = a.a.j.c.c(position.a, position.b);
			// The pick point is 80 to the right of the drop point, plus offset. For example, drop
			// (100, 200) and offset (10, -5) give (190, 195).
			a.a.j.c pickPoint = a.a.j.c.c(
					dropPoint.a + 80.0f + offset.a,
					dropPoint.b + offset.b);

			g(dropPoint);
			j(0.2f);
			k(0.2f);
			a_(255);
			setListener(null);
			reset();

			// 位置設定⇒移動⇒片付け
			// ぴょんぴょん&移動
			scheduleAction(0.0f,
					a.a.a.c.f.a(
					1.5f,
					a.a.j.c.c(pickPoint.a, pickPoint.b),
					40.0f,
					1));
			scheduleAction(0.0f,
					a.a.a.c.h.a(
					1.5f,
					720.0f));

			scheduleAction(0.0f,
					a.a.a.c.i.a(
					0.75f,
					1.0f,
					1.0f));
			// Timeline: the first actions run from 0 to 1.5 s. Then two 0.15 s pairs run at 1.5 s
			// and 1.65 s, moving 8 below the pick point and back. The final action starts at 3.0 s
			// and ends at 3.75 s.
			scheduleAction(1.5f,
					a.a.a.c.g.a(
					0.15f,
					a.a.j.c.c(pickPoint.a, pickPoint.b - 8.0f)));
			scheduleAction(1.5f,
					a.a.a.c.i.a(
					0.15f,
					1.25f,
					0.75f));

			scheduleAction(1.6500001f,
					a.a.a.c.g.a(
					0.15f,
					a.a.j.c.c(pickPoint.a, pickPoint.b)));
			scheduleAction(1.6500001f,
					a.a.a.c.i.a(
					0.15f,
					1.0f,
					1.0f));

			scheduleAction(3.0f,
					a.a.a.c.c.a(
					0.75f,
					0));

			setListener(new GestureAdapter() {

				@Override
				public void onDragEnd(Touchable touchable, a.a.j.c point) {
					EffectItemDropSprite s = (EffectItemDropSprite) touchable.mt();
					// A drag that ends before 1.5 s, while the first move is still running, is
					// ignored.
					if (s.getStateTime() >= 1.5f) {
						s.setPendingState(3); // ON_TOUCH
					}
				}

			});
		} else if (super.isIdle()) {
			// Without a touch, RUN ends in FINISH once super.isIdle() returns true.
			setPendingState(4);
		}
	}

	public void updateOnTouch() {

		if (isTimerExpired()) {

			a.a.j.c dropPoint = a.a.j.c.c(position.a, position.b);
			a.a.j.c pickPoint = a.a.j.c.c(
					dropPoint.a + 80.0f + offset.a,
					dropPoint.b + offset.b);

			// dropTime scales every start and duration below. At 1.0, the fall lasts dropTime *
			// dropTime = 1 s, and the next action starts at 0.5 s.
			float scale = 1.0f;
			float dropTime = 1.0f;
			g(pickPoint);
			j(scale);
			k(scale);
			c(a.a.j.h.a);
			a_(255);
			setListener(null);
			reset();

			// 落下⇒片付け
			scheduleAction(0 * dropTime,
					a.a.a.b.b.a(
					a.a.a.c.g.a(
					dropTime * dropTime,
					a.a.j.c.c(pickPoint.a, pickPoint.b + 100.0f))));
			scheduleAction(0.5f * dropTime,
					a.a.a.c.c.a(
					dropTime,
					0));


			// ふにふにふにふに
			scheduleAction(0 * dropTime,
					a.a.a.b.c.a(
					a.a.a.c.i.a(
					0.2f * dropTime,
					-1.0f, 1.0f),
					3.0f));
			// The six actions with -1.0 and 1.0 alternate. Each starts where the previous one ends
			// (0, 0.2, 0.4, 0.8, 1.2, 1.8), so they chain back to back until 2.4 s.
			scheduleAction(0.2f * dropTime, a.a.a.b.c.a(
					a.a.a.c.i.a(
					0.2f * dropTime,
					1.0f, 1.0f),
					3.0f));
			scheduleAction(0.4f * dropTime, a.a.a.b.c.a(
					a.a.a.c.i.a(
					0.4f * dropTime,
					-1.0f, 1.0f),
					3.0f));
			scheduleAction(0.8f * dropTime, a.a.a.b.c.a(
					a.a.a.c.i.a(
					0.4f * dropTime,
					1.0f, 1.0f),
					3.0f));
			scheduleAction(1.2f * dropTime, a.a.a.b.c.a(
					a.a.a.c.i.a(
					0.6f * dropTime,
					-1.0f, 1.0f),
					3.0f));
			scheduleAction(1.8f * dropTime, a.a.a.b.c.a(
					a.a.a.c.i.a(
					0.6f * dropTime,
					1.0f, 1.0f),
					3.0f));

			// SE
			SoundHelper.playEffect(SoundIds.seCleaning);

		} else if (super.isIdle()) {
			setPendingState(4);
		}
	}

	public void updateFinish() {

		// FINISH marks the sprite finished on its first frame, and it queues nothing more.
		if (isTimerExpired()) {
			markFinished();
		}
	}

	public int getState() {
		return state;
	}

	public int getPreviousState() {
		return previousState;
	}

	public int getPendingState() {
		return pendingState;
	}

	public float getStateTime() {
		return stateTime;
	}

	public void applyPendingState() {
		if (pendingState != 0) {
			previousState = state;
			state = pendingState;
			pendingState = 0;
			stateTime = 0.0f;
		}
	}

	public boolean isTimerExpired() {
		return (stateTime <= 0.0f);
	}

	public void markFinished() {
		finished = true;
	}

	protected Context getAppContext() {
		return a.a.f.b.f().b().getApplicationContext();
	}
}
