/*
 * Checks the switch rules of the scene state machine on a StateScene built from the test
 * application, without an activity.
 */
package com.jalrimex.town.scene;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractSceneTest {
	/**
	 * A state switch moves next to current and current to previous, makes the state new until the
	 * next update, and clears the message queue but not the back-message queue; with no next
	 * state nothing switches.
	 */
	@Test
	public void stateSwitchKeepsBackMessages() {
		// one director for all tests of this JVM: a dialog test may have left it paused
		a.a.f.b.f().n();
		StateScene scene = StateScene.create(RuntimeEnvironment.getApplication());
		scene.setNextScene(1);
		scene.switchScene();
		// One tick of 1/60 s after the first switch, asserted to clear the new flag, so that the
		// later check on it tests the second switch.
		scene.a(1f / 60);
		assertFalse(scene.isSceneNew());

		// A message is queued on each queue before the switch, so the switch's effect on each
		// queue can be told apart.
		scene.postMessageCode(2000);
		scene.postBackMessageWithData(1003, new Bundle());
		scene.setNextScene(2);
		scene.switchScene();

		assertEquals(2, scene.getCurrentSceneId());
		assertEquals(1, scene.getPreviousSceneId());
		// The switch resets next to 0, and that is why the third switch below finds no next state.
		assertEquals(0, scene.getNextSceneId());
		assertTrue(scene.isSceneNew());
		assertNull(scene.peekMessage());
		assertEquals(1003, scene.pollBackMessage().what);

		// With next at 0 no switch happens. The flag stays new because no update has run since the
		// second switch.
		scene.switchScene();
		assertEquals(2, scene.getCurrentSceneId());
		assertEquals(1, scene.getPreviousSceneId());
		assertTrue(scene.isSceneNew());
	}
}
