/*
 * Exercises the touch path from synthetic MotionEvents to gesture callbacks. Each test builds a
 * real Activity, gives it to a.a.f.b.f(), and feeds events through that object's onTouchEvent,
 * with y flipped from GL to screen coordinates. A TestLayer is made before each test and released
 * after it, and tick passes one frame to it between touches. The button tests log single-finger
 * callbacks as words. The pinch tests register a GestureListener2 on the layer's dispatcher, and
 * the last test drives a whole town through TownHost.
 */
package com.jalrimex.town.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalrimex.town.field.BaseLayer;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.jobs.TownHost;
import com.jalrimex.town.ui.SpriteNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The touch rules the layers rest on: the director hands the events to a running BaseLayer, whose
 * TouchManager hit-tests its Touchables in node space and turns the events into gestures.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchRulesTest {
	/**
	 * Gesture words in the order the button's listener received them; the list is cleared between
	 * phases of a test.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private TestLayer layer;

	/** A layer that takes two-finger callbacks, as FieldLayer registers itself. */
	static class TestLayer extends BaseLayer {
		/**
		 * Adds the callback to the layer's touchDispatcher so that two-finger gestures reach it.
		 */
		void listen(GestureListener2 callback) {
			touchDispatcher.addCallback(callback);
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// ScreenSize is filled from the activity before anything reads scaledDensity or the fit
		// scale.
		ScreenSize.updateMetrics(activity, null);
		a.a.f.b.f().setActivity(activity);
		layer = new TestLayer();
		layer.a();
	}

	@After
	public void tearDown() {
		layer.b();
	}

	/**
	 * A button as the panels build one: a sprite at GL (100, 200) scaled 2x whose createChild area
	 * starts at (10, 5) in its space and is 50x40; touches go by screen pixels.
	 */
	private Touchable addButton() {
		SpriteNode sprite = new SpriteNode();
		sprite.g(a.a.j.c.c(100, 200));
		sprite.l(2.0f);
		// Each callback logs the word the tests assert on: onTouchDown2 is logged as down,
		// onLongPress as click, onRotate as drag and onFling as release.
		sprite.setListener(new GestureAdapter() {
			@Override
			public void onTouchDown2(Touchable node, a.a.j.c p) {
				events.add("down");
			}

			@Override
			public void onLongPress(Touchable node, a.a.j.c p) {
				events.add("click");
			}

			@Override
			public void onRotate(Touchable node, a.a.j.c p, a.a.j.c delta) {
				events.add("drag");
			}

			@Override
			public void onFling(Touchable node, a.a.j.c p) {
				events.add("release");
			}
		});
		// The Touchable returned is the area created inside the sprite, and the tests hit-test it;
		// the sprite itself is what is added to the layer.
		Touchable button = sprite.createChild(a.a.j.d.a(10, 5, 50, 40), 100);
		layer.c(sprite);
		return button;
	}

	private float screenY(float glY) {
		// Flips y by subtracting it from winSize().b: with winSize().b at 800, a GL y of 260
		// becomes 540 on screen, while x passes through unchanged.
		return a.a.f.b.f().winSize().b - glY;
	}

	private void touch(int action, float glX, float glY) {
		// A single-pointer event with downTime 0, the current uptime as eventTime and no modifier
		// state.
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, glX, screenY(glY), 0);
		a.a.f.b.f().onTouchEvent(ev);
		ev.recycle();
	}

	private void touch2(int action, float x0, float y0, float x1, float y1) {
		// Builds a two-pointer event with pointer ids 0 and 1, and flips each y the same way touch
		// does.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] xy = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i][0];
			coords[i].y = screenY(xy[i][1]);
		}
		// After the coordinates come meta and button state 0, x and y precision 1, then device id,
		// edge flags, source and flags, all 0.
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1,
				1, 0, 0, 0, 0);
		a.a.f.b.f().onTouchEvent(ev);
		ev.recycle();
	}

	private void tick() {
		// Passes one sixtieth of a second, one frame at 60 per second; the tests call it after the
		// touches whose gestures they then check.
		layer.a(1f / 60);
	}

	/**
	 * The screen point is taken into the sprite's space, where the area lies: the sprite's offset
	 * and scale and the area's own origin all count.
	 */
	@Test
	public void hitTestGoesThroughNodeSpace() {
		Touchable button = addButton();
		// Taking the area (10, 5) to (60, 45) through offset (100, 200) at scale 2 gives x from
		// 120 to 220 and y from 210 to 290, so (125, 215) and (215, 285) lie inside near opposite
		// corners.
		assertTrue(button.hitTest(a.a.j.c.c(125, 215)));
		assertTrue(button.hitTest(a.a.j.c.c(215, 285)));
		// x 115 lies left of 120 and x 230 right of 220, while (20, 20) is far from the whole
		// area.
		assertFalse(button.hitTest(a.a.j.c.c(115, 215)));
		assertFalse(button.hitTest(a.a.j.c.c(230, 260)));
		assertFalse(button.hitTest(a.a.j.c.c(20, 20)));
		// Once disabled, the area gets no events at all, even for a full press and release at
		// (180, 260), which lies inside it.
		button.setExtraFlags(Touchable.EF_DISABLE);
		touch(MotionEvent.ACTION_DOWN, 180, 260);
		touch(MotionEvent.ACTION_UP, 180, 260);
		tick();
		assertTrue(events.isEmpty());
	}

	/**
	 * A release on the pressed node is a click; a move past the threshold makes it a drag, and a
	 * release outside then only ends the press.
	 */
	@Test
	public void tapClicksAndDragDoesNot() {
		addButton();
		// A move of half of 20 times ScreenSize.scaledDensity; the first sequence shows it still
		// ends in a click, not a drag.
		float small = ScreenSize.scaledDensity * 20 / 2;
		touch(MotionEvent.ACTION_DOWN, 180, 260);
		touch(MotionEvent.ACTION_MOVE, 180 + small, 260);
		touch(MotionEvent.ACTION_UP, 180 + small, 260);
		tick();
		assertEquals("[down, click, release]", events.toString());

		events.clear();
		touch(MotionEvent.ACTION_DOWN, 180, 260);
		tick();
		// x 400 is past the area's right edge at 220 by far more than the short move above, so the
		// press becomes a drag, and the release outside gives no click.
		touch(MotionEvent.ACTION_MOVE, 400, 260);
		touch(MotionEvent.ACTION_UP, 400, 260);
		tick();
		assertEquals("[down, drag, release]", events.toString());
	}

	/**
	 * Two fingers start a pinch at their distance; each frame reports the start and the current
	 * distance around the midpoint, and lifting a finger ends it.
	 */
	@Test
	public void pinchReportsStartAndCurrentDistance() {
		final List<String> pinch = new ArrayList<String>();
		layer.listen(new GestureListener2() {
			// onScroll is logged as start, onPinch as pinch and onZoom as end, with each distance
			// cut to a whole number.
			public void onScroll(a.a.j.c p, float distance) {
				pinch.add("start " + (int) distance);
			}

			public void onFling(a.a.j.c p, float start, float current, float speed) {
			}

			public void onPinch(a.a.j.c p, float start, float current, float speed) {
				pinch.add("pinch " + (int) p.a + "," + (int) p.b + " " + (int) start + "->" + (int) current);
			}

			public void onZoom(a.a.j.c p, float distance) {
				pinch.add("end " + (int) distance);
			}
		});
		// The first finger goes down at (100, 100) and the second at (200, 100), so the pinch
		// starts at distance 100.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Putting 1 in the action's pointer-index bits marks pointer index 1 as the one going down
		// or up.
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200,
				100);
		// The fingers spread to x 50 and 250 on the same y: the distance is 200 and the midpoint
		// stays (150, 100), which the assertion shows as "150,100 100->200".
		touch2(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		tick();
		// Lifting the second finger ends the pinch at the last distance, 200.
		touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250,
				100);
		tick();
		assertEquals("[start 100, pinch 150,100 100->200, end 200]", pinch.toString());
	}

	/**
	 * A gesture the system cancels ends every finger: a later one-finger press and move is no pinch
	 * and reads only the finger there is.
	 */
	@Test
	public void cancelledGestureLeavesNoFingerBehind() {
		final List<String> pinch = new ArrayList<String>();
		layer.listen(new GestureListener2() {
			public void onScroll(a.a.j.c p, float distance) {
				pinch.add("start");
			}

			public void onFling(a.a.j.c p, float start, float current, float speed) {
			}

			public void onPinch(a.a.j.c p, float start, float current, float speed) {
				pinch.add("pinch");
			}

			public void onZoom(a.a.j.c p, float distance) {
				pinch.add("end");
			}
		});
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// After the cancel, the next DOWN and MOVE involve a lone finger, so no pinch callback may
		// fire, even though the move covers 200 pixels.
		touch(MotionEvent.ACTION_CANCEL, 100, 100);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 300, 100);
		tick();
		touch(MotionEvent.ACTION_UP, 300, 100);
		tick();
		assertEquals("[]", pinch.toString());
	}

	/**
	 * Two fingers over the town scale the field by the ratio of their distances, kept within its
	 * zoom steps both ways: at most twice the fit scale, at least half of it.
	 */
	@Test
	public void pinchZoomStaysWithinTheFieldsSteps() throws Exception {
		TownHost host = new TownHost();
		try {
			// The field is the mapView of the town that enterTown returns; the finally block stops
			// the host even when an assertion fails.
			FieldLayer field = host.enterTown("pincher").mapView;
			// Spreading from 20 to 300 is a ratio of 15, far beyond the zoom steps, so the scale
			// stops at twice the fit scale.
			pinch(host, 20, 300);
			assertEquals(2.0f * ScreenSize.getFitScaleX(), field.getFieldScale(), 0.001f);
			// Closing from 300 to 20 is a ratio of 1/15, so the scale stops at half the fit scale.
			pinch(host, 300, 20);
			assertEquals(0.5f * ScreenSize.getFitScaleX(), field.getFieldScale(), 0.001f);
		} finally {
			host.stop();
		}
	}

	/** Fingers put down around the screen's centre at a distance from, spread or closed to to, and lifted. */
	private void pinch(TownHost host, float from, float to) {
		// x and y are halves of winSize().a and winSize().b; the fingers sit symmetrically left
		// and right of that point on one y.
		float x = a.a.f.b.f().winSize().a / 2, y = a.a.f.b.f().winSize().b / 2;
		touch(MotionEvent.ACTION_DOWN, x - from / 2, y);
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - from / 2, y,
				x + from / 2, y);
		// host.step(40) runs after the fingers go down, after the move and after the lift, so each
		// phase is processed before the next begins.
		host.step(40);
		touch2(MotionEvent.ACTION_MOVE, x - to / 2, y, x + to / 2, y);
		host.step(40);
		touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - to / 2, y,
				x + to / 2, y);
		// Both fingers are lifted, the second by POINTER_UP and then the first by UP, so no
		// pointer is left down for the next pinch.
		touch(MotionEvent.ACTION_UP, x - to / 2, y);
		host.step(40);
	}
}
