/*
 * Checks how MultiConnectTask splits one batched HTTP reply among its child ConnectTasks. batch
 * builds a task with two children, deliver is fed a canned HttpResult, and each child's Capture
 * records what body it was handed.
 */
package com.jalrimex.town.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A batched (controller Multi) reply array is handed out element by element to the batched requests. */
@RunWith(RobolectricTestRunner.class)
public class MultiConnectTaskTest {

	/**
	 * Records each onSuccess body as a string, so a test can see which part of the reply a child
	 * was given.
	 */
	static class Capture extends RequestCallback {
		final List<String> bodies = new ArrayList<String>();

		@Override
		public void onSuccess(int statusCode, String statusMessage, byte[] body) {
			bodies.add(new String(body));
		}
	}

	static MultiConnectTask batch(Capture a, Capture b) {
		MultiConnectTask multi = new MultiConnectTask("http://localhost/api1/index.php", "POST");
		multi.addChild(new ConnectTask("http://localhost/api1/index.php", new ArrayList(), "POST", a));
		multi.addChild(new ConnectTask("http://localhost/api1/index.php", new ArrayList(), "POST", b));
		return multi;
	}

	@Test
	public void replyArraySplitsInOrder() {
		Capture a = new Capture(), b = new Capture();
		MultiConnectTask multi = batch(a, b);
		// There are two array elements for two children: element 0 goes to a and element 1 to b,
		// in the order addChild was called.
		String reply = "[{\"result\":true,\"data\":{\"server_time\":\"1\"}},{\"result\":false,\"error\":\"ERR_SERVER\"}]";
		multi.deliver(new HttpResult(200, "OK", reply.getBytes()));
		assertEquals(1, a.bodies.size());
		assertTrue(a.bodies.get(0).contains("server_time"));
		assertTrue(b.bodies.get(0).contains("ERR_SERVER"));
	}

	@Test
	public void shortOrBadReplyGoesWholeToEveryChild() {
		Capture a = new Capture(), b = new Capture();
		// There is one element for two children, so the counts differ and each child receives the
		// full reply text unchanged.
		String reply = "[{\"result\":true}]";
		batch(a, b).deliver(new HttpResult(200, "OK", reply.getBytes()));
		assertEquals(reply, a.bodies.get(0));
		assertEquals(reply, b.bodies.get(0));
	}
}
