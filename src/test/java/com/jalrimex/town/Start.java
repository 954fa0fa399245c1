/*
 * Runs MainActivity under Robolectric for a set time and prints what the app does. A local game
 * server is started only when the setting town.server is unset. Each step runs 100 ms of
 * main-looper time and then sleeps 100 ms of real time, and a line is printed whenever the current
 * or the pending scene id changes. The loop ends early once the activity finishes, and afterwards
 * the activity is torn down and only a server started here is stopped.
 */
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

import server.GameServer;

import java.io.File;
import java.time.Duration;

/**
 * The program's start (README "Start"), not a test: MainActivity under Robolectric, its host here.
 * Starts the stand-in game server (stubs/server) unless -Dtown.server names one, steps the frame
 * loop for -Dstart.seconds (default 20) and prints each scene switch; -Dstart.log=true also prints
 * the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("start.log")) {
			ShadowLog.stream = System.out;
			DebugLog.setEnabled(true);
		}
		// With the default of 20 this gives 20000 ms, and because the loop runs while ms <= endMs
		// it takes 201 steps of 100 ms.
		long endMs = Long.getLong("start.seconds", 20) * 1000;
		// the stand-in game server on a free localhost port; the setting "town.server" points the client at it
		GameServer server = null;
		if (System.getProperty("town.server") == null) {
			server = new GameServer(new File("stubs/server/tables"));
			// The port comes from start(0), and the setting is written before the activity is
			// built so the client reads it at startup.
			System.setProperty("town.server", "http://127.0.0.1:" + server.start(0));
		}

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		MainActivity activity = controller.get();
		// The value -1 is never a scene id, so the first pass always prints the starting scene.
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
				// A pending id of 0 means nothing is asked, so a switch that completes resets
				// asked without printing a line.
				if (asked != 0) System.out.printf("%7.1f s  asks for scene %d%n", ms / 1000.0, asked);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// the same real time for the requests' background threads and the server
			Thread.sleep(100);
		}
		System.out.println(activity.isFinishing() ? "the app closed" : "stopped");
		controller.pause().stop().destroy();
		// A server named through -Dtown.server was not started here and is left running.
		if (server != null) server.stop();
	}
}
