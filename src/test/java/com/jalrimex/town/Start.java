package com.jalrimex.town;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The program's start (README "Start"), not a test: MainActivity under Robolectric, its host here.
 * Steps the frame loop for -Dstart.seconds (default 20) and prints each scene switch;
 * -Dstart.log=true also prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		if (Boolean.getBoolean("start.log")) {
			ShadowLog.stream = System.out;
			DebugLog.setEnabled(true);
		}
		long endMs = Long.getLong("start.seconds", 20) * 1000;

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		int scene = -1;
		int asked = 0;
		for (long ms = 0; ms <= endMs && !activity.isFinishing(); ms += 100) {
			if (activity.getCurrentSceneId() != scene) {
				scene = activity.getCurrentSceneId();
				System.out.printf("%7.1f s  scene %d %s%n", ms / 1000.0, scene, MainActivity.getGameScene().getClass().getSimpleName());
			}
			// A switch still pending after a whole step asks for a scene that is not in the build.
			if (activity.getPendingSceneId() != asked) {
				asked = activity.getPendingSceneId();
				if (asked != 0) System.out.printf("%7.1f s  asks for scene %d%n", ms / 1000.0, asked);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println(activity.isFinishing() ? "the app closed" : "stopped");
		controller.pause().stop().destroy();
	}
}
