/*
 * Checks that GameScene.STATE_NAMES is indexed by state id and that one frame tick on a new next
 * id switches to it and runs exactly that state's handler. A real MainActivity backs the scene,
 * and an anonymous subclass replaces five handlers with recorders named after their state. Each id
 * is checked by comparing the single recorded name with STATE_NAMES at that id.
 */
package com.jalrimex.town.scene;

import static org.junit.Assert.*;

import com.jalrimex.town.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * GameScene's state machine: the names line up with the ids the handlers set, and the frame tick
 * dispatches a state id to that state's handler (including the handlers that share a name in the
 * split pieces).
 */
@RunWith(RobolectricTestRunner.class)
public class GameSceneStateTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void start() {
		// one director for all tests of this JVM: a dialog test may have left it paused
		a.a.f.b.f().n();
		// setup() drives the activity through create, start and resume, so the scene gets a live
		// context.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** The four PRESENT_EXCHANGE names sit at 225-228, so the later ids match their names. */
	@Test
	public void stateNamesLineUpWithTheIds() {
		String[] names = GameScene.STATE_NAMES;
		// 693 names cover ids 0 to 692, with EXIT last.
		assertEquals(693, names.length);
		assertEquals("MAIN", names[6]);
		assertEquals("BUILD_STATUS", names[46]);
		assertEquals("PRESENT_SELL_ERROR", names[224]);
		// PRESENT_EXCHANGE's four names take 225 to 228, so 226 is its CONNECT and 225 is the name
		// that dispatch checks below.
		assertEquals("PRESENT_EXCHANGE_CONNECT", names[226]);
		assertEquals("NEWAREA_SELECT", names[229]);
		assertEquals("PREMIUM_NEWMAP_CONNECT", names[264]);
		assertEquals("EVENT_CROP_BUILDING_STATUS", names[663]);
		assertEquals("EXIT_CONFIRM", names[691]);
		assertEquals("EXIT", names[692]);
	}

	/** Each id runs its own handler once and no other, whichever piece the handler came from. */
	@Test
	public void tickDispatchesEachStateToItsHandler() {
		final List<String> ran = new ArrayList<String>();
		// The overrides replace the real handler bodies, so a tick records which handler ran
		// instead of opening its dialog.
		GameScene scene = new GameScene(controller.get()) {
			@Override protected void checkCellBuilding() { ran.add("BUILD_STATUS"); }
			@Override protected void showBuildingStatus() { ran.add("EVENT_CROP_BUILDING_STATUS"); }
			@Override protected void openBuildQuantity() { ran.add("PRESENT_EXCHANGE"); }
			@Override protected void showSelectDialog() { ran.add("EVENT_QUEST_LIST"); }
			@Override protected void showBonusWindow() { ran.add("EXIT_CONFIRM"); }
		};
		// The first tick of a scene waits for window focus; two ids without a case make a previous
		// state, after which focus no longer matters.
		scene.setNextScene(700);
		scene.switchScene();
		scene.setNextScene(701);
		scene.switchScene();
		// One id from each range: 46 and 663 are the names asserted above, 225 is
		// PRESENT_EXCHANGE, and 535 is the EVENT_QUEST_LIST handler.
		int[] ids = { 46, 663, 225, 535, 691 };
		for (int id : ids) {
			ran.clear();
			scene.setNextScene(id);
			// No switchScene call is made here. The single tick has to do the switch and run the
			// new state's handler.
			scene.a(1f / 60);
			assertEquals(id, scene.getCurrentSceneId());
			// Exactly one record means no handler of a neighbouring id ran as well.
			assertEquals(1, ran.size());
			assertEquals(GameScene.STATE_NAMES[id], ran.get(0));
		}
	}
}
