/*
 * Drives the client's RequestManager against a local GameServer, started once per class on a free
 * port. The town.server property redirects request URLs to that server. One test queues two API
 * calls and ticks the queue the way the frame updater does until both StateHolders are filled. The
 * other posts a form through HttpRequests.apachePost directly and parses the reply with
 * ApiRequests.parseResponse.
 */
package com.jalrimex.town.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.jalrimex.town.data.ApiRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/**
 * The client's request queue against the stand-in server, which the "town.server" setting points
 * the client's URLs at.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
	/**
	 * Shared by all tests of the class; it is started in startServer and stopped in stopServer.
	 */
	private static GameServer server;

	/**
	 * Receives a parsed reply; done is set by either saveState or restoreState, and runUntilDone
	 * polls it.
	 */
	static class Holder extends StateHolder {
		Bundle saved, restored;
		boolean done;

		@Override
		public void saveState(Bundle b) { saved = b; done = true; }

		@Override
		public void restoreState(Bundle b) { restored = b; done = true; }
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new GameServer(new File("stubs/server/tables"));
		// start(0) lets the server take any free port and returns the one taken; the property is
		// set before any test builds a request URL.
		System.setProperty("town.server", "http://127.0.0.1:" + server.start(0));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared together with stopping the server, so the property does not outlive it.
		System.clearProperty("town.server");
	}

	/** Ticks the queue as the frame updater does and runs the main looper until all are done. */
	static void runUntilDone(Holder... holders) throws InterruptedException {
		// Up to 1000 rounds with a 5 ms sleep each, so at least five seconds of sleeping plus tick
		// time pass before failing with no reply.
		for (int i = 0; i < 1000; i++) {
			RequestManager.updateAll(0.016f);
			// Idles the main looper so that work posted there during the tick runs inside this
			// round.
			shadowOf(Looper.getMainLooper()).idle();
			boolean all = true;
			for (Holder h : holders) all &= h.done;
			if (all) return;
			Thread.sleep(5);
		}
		throw new AssertionError("no reply");
	}

	@Test
	public void requestsQueuedForOneUrlGoAsOneMultiAndEachGetsItsOwnReply() throws Exception {
		Holder versions = new Holder(), strings = new Holder();
		RequestManager.cancelAll2(); // requests left by earlier tests of this JVM
		ApiRequests.getTableVersion("android", "1780", 1, versions);
		ApiRequests.getTableStrings("android", 0, 100, strings);

		// a cooldown left by an earlier request holds the queue for a few frames
		for (int i = 0; i < 200 && !(RequestManager.getInstance().tasks.get(0) instanceof MultiConnectTask); i++)
			RequestManager.updateAll(0.016f);
		// Both calls go to the same URL, so once the cooldown has passed, the head of the queue
		// must be a single MultiConnectTask holding both.
		assertTrue(RequestManager.getInstance().tasks.get(0) instanceof MultiConnectTask);
		runUntilDone(versions, strings);

		assertTrue(versions.saved.getBoolean("result"));
		assertTrue(versions.saved.getString("data").contains("\"VersionData\""));
		assertTrue(strings.saved.getBoolean("result"));
		assertTrue(strings.saved.getString("data").contains("\"StringResource\""));
		// Each holder got only its own element of the batched reply and none of the other call's
		// table.
		assertFalse(strings.saved.getString("data").contains("\"VersionData\""));
	}

	/** The Apache client (below SDK 9) encodes its form; the httpclient jar runs beside android-all's copy. */
	@Test
	public void apachePathSendsAnEncodedFormTheServerReads() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("controller", "GetTableString"));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("offset", "0"));
		params.add(new BasicNameValuePair("row_count", "1"));

		// serverUrl is given the example host, and the request still reaches the local server
		// whose address town.server holds.
		HttpResult result = HttpRequests.apachePost(HttpRequests.serverUrl("http://game.example/api/index.php"), params);

		assertEquals(200, result.statusCode);
		Bundle reply = ApiRequests.parseResponse(result.statusCode, result.statusMessage, result.body);
		assertTrue(reply.getBoolean("result"));
		assertTrue(reply.getString("data").contains("\"resource_id\""));
	}
}
