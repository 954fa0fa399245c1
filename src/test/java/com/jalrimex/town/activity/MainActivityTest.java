package com.jalrimex.town.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.jalrimex.town.common.TimerHandler;
import com.jalrimex.town.scene.LogoScene;
import com.jalrimex.town.scene.StateScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// one director for all tests of this JVM: a dialog test may have left it paused
		a.a.f.b.f().n();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The app starts on the logo, which asks for the loading scene (3) after its 2.5 s. */
	@Test
	public void logoAsksForLoadingAfterItsTime() {
		assertSame(activity, MainActivity.getInstance());
		assertTrue(MainActivity.getGameScene() instanceof LogoScene);
		assertEquals(1, activity.getCurrentSceneId());

		idle(2400);
		assertEquals(1, activity.getCurrentSceneId());
		assertEquals(0, activity.getPendingSceneId());

		idle(300);
		// pending while LoadingScene is not in the build, current once it is
		assertTrue(activity.getPendingSceneId() == 3 || activity.getCurrentSceneId() == 3);
	}

	/** While the activity is paused the frame loop stands, so the logo's time does not run on. */
	@Test
	public void pausedActivityStopsTheFrames() {
		idle(1000);
		controller.pause();
		idle(5000);
		controller.resume();
		idle(1200);
		assertEquals(0, activity.getPendingSceneId());
		assertEquals(1, activity.getCurrentSceneId());
	}

	/** A timer stopped and started again before its queued tick arrives runs one chain of ticks. */
	@Test
	public void restartedTimerTicksOnce() {
		final int[] ticks = { 0 };
		TimerHandler timer = new TimerHandler() {
			@Override
			public void onTick(float dt) {
				ticks[0]++;
			}
		};
		timer.start(100);
		timer.stop();
		timer.start(100);
		idle(1050);
		timer.stop();
		assertEquals(10, ticks[0]);
	}

	/** Once the activity is destroyed its frame timer stands: nothing is left ticking on the main looper. */
	@Test
	public void destroyedActivityStopsTheFrames() {
		idle(1000);
		controller.pause().stop().destroy();
		idle(3000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** The back key goes to the running scene's queue as 2000 (down) and 2001 (up); other keys are not taken. */
	@Test
	public void backKeyReachesTheScene() {
		idle(100);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		assertEquals(2000, MainActivity.getGameScene().pollMessage().what);
		assertEquals(2001, MainActivity.getGameScene().pollMessage().what);
		assertNull(MainActivity.getGameScene().pollMessage());
	}

	/**
	 * A switch asked with a state runs on the next frame with that state as the scene's pending
	 * target and uses up the saved resume point; scene 8 closes the app.
	 */
	@Test
	public void pendingSwitchAndClose() {
		activity.saveResumeScene(2, 5);
		activity.setPendingSceneState(2, 5);
		idle(100);

		assertTrue(MainActivity.getGameScene() instanceof StateScene);
		assertEquals(2, activity.getCurrentSceneId());
		assertEquals(1, activity.getPreviousSceneId());
		assertEquals(0, activity.getPendingSceneId());
		assertEquals(5, MainActivity.getGameScene().getPendingTarget());
		assertEquals(0, activity.getResumeScene());
		assertFalse(activity.isFinishing());

		// StateScene's EXIT state asks for 8
		MainActivity.getGameScene().setNextScene(2);
		idle(100);
		assertTrue(activity.isFinishing());
	}
}
