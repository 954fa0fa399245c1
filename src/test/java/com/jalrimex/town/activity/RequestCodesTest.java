/*
 * Sends request codes as a scene does and waits for the reply in the running scene's message
 * queue. A local game server is started once for the class, and each test uses a fresh activity.
 * request() repeatedly drains the main looper, steps every request queue by one frame through
 * RequestManager.updateAll, and looks at the scene's queue. It sleeps 5 ms between rounds so the
 * server thread can answer. session() builds the bundle that session-bound codes need from the
 * SessionData a registration returns.
 */
package com.jalrimex.town.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.jalrimex.town.common.RequestManager;
import com.jalrimex.town.scene.AbstractScene;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/**
 * Scene request codes through MainActivity, GameRequests and the request queue to the stand-in
 * server, and the reply back into the running scene's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCodesTest {
	private static GameServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new GameServer(new File("stubs/server/tables"));
		System.setProperty("town.server", "http://127.0.0.1:" + server.start(0));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("town.server");
	}

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** Sends a code as a scene does and waits for the scene's foreground reply. */
	private Message request(int code, Bundle bundle) throws InterruptedException {
		AbstractScene scene = MainActivity.getGameScene();
		// Older messages are cleared so that an earlier message cannot be mistaken for this
		// request's reply.
		scene.clearMessages();
		activity.sendMessageWithData(code, bundle);
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The test steps the request queues itself, with 0.016 s per round, which is about one
			// frame at 60 frames a second.
			RequestManager.updateAll(0.016f);
			Message reply = scene.peekMessage();
			// Only what values 1000 and 1001 count as the foreground reply. The message is seen
			// with peekMessage and then taken out with pollMessage, so the scene's queue is left
			// without it.
			if (reply != null && (reply.what == 1000 || reply.what == 1001)) return scene.pollMessage();
			Thread.sleep(5);
		}
		// The code gives up after 1000 rounds, which is at least 5 s of sleeping.
		throw new AssertionError("no reply to " + code);
	}

	private static Bundle session(JSONObject s, String key) throws Exception {
		Bundle b = new Bundle();
		b.putString("user_id", s.getString("game_user_id"));
		b.putString("session_id", s.getString("session_id"));
		// A non-null key replaces the issued session_key, which is how the stale-session test
		// sends a key the server did not issue.
		b.putString("session_key", key == null ? s.getString("session_key") : key);
		b.putString("connect_version", "1780");
		b.putInt("version_code", 1);
		return b;
	}

	/** Register (SSL queue) hands out a session, and Init (plain queue) answers with the new town. */
	@Test
	public void registerThenInitReachTheScene() throws Exception {
		Bundle register = new Bundle();
		// Registering with an empty email and password still returns a session here.
		register.putString("email", "");
		register.putString("password", "");
		register.putString("applicationId", "");
		register.putString("platform", "android");
		register.putString("languageId", "1");
		Message reply = request(2001, register);
		assertEquals(1000, reply.what);
		assertTrue(reply.getData().getBoolean("result"));
		JSONObject s = new JSONObject(reply.getData().getString("data")).getJSONObject("SessionData");

		// Code 2008 is Init, and it is sent with the session that the registration just issued.
		reply = request(2008, session(s, null));
		assertEquals(1000, reply.what);
		assertTrue(reply.getData().getBoolean("result"));
		JSONObject town = new JSONObject(reply.getData().getString("data"));
		assertEquals(1, town.getJSONArray("MapData").length());
		// The money comes back as the string "5000", not as a number.
		assertEquals("5000", town.getJSONObject("UserData").getString("game_user_money"));
	}

	/** A stale session key is refused with EXPIRATION_SESSION, which the scene resolves to its error 4006. */
	@Test
	public void staleSessionReachesTheScenesErrorHandling() throws Exception {
		Bundle register = new Bundle();
		register.putString("email", "stale@example.com");
		register.putString("password", "pw");
		register.putString("applicationId", "");
		register.putString("platform", "android");
		register.putString("languageId", "1");
		JSONObject s = new JSONObject(request(2001, register).getData().getString("data")).getJSONObject("SessionData");

		// The real session id is sent with the key "stale".
		Message reply = request(2008, session(s, "stale"));
		assertFalse(reply.getData().getBoolean("result"));
		// resolveName turns the server's error name into the scene's own error code.
		assertEquals(4006, MainActivity.getGameScene().resolveName(reply.getData().getString("error")));
	}
}
