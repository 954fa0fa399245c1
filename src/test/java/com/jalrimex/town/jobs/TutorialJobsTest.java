/*
 * Plays a new player through both tutorial stories, 1000 and 1001, using the real scenes and
 * dialogs, and then checks the server's quest records. Each story move follows the same pattern:
 * wait until the scene reaches a known state id, step frames, then click or tap the view that
 * moves it on. StoryManager's story and group, with the scene back in MAIN, mark where the player
 * must act next. The helpers only work in the order the stories ask for them, because each one
 * first waits for the state its own move starts from.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;

import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.GrowConfirmDialog;
import com.jalrimex.town.dialog.GrowDialog;
import com.jalrimex.town.dialog.GrowStatusDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumQuickDialog;
import com.jalrimex.town.dialog.QuestClearDialog2;
import com.jalrimex.town.dialog.QuestDetailDialog2;
import com.jalrimex.town.overlay.MessageOverlay;
import com.jalrimex.town.R;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.LoginScene;
import com.jalrimex.town.story.StoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;

/** A new player plays the tutorial story through the program to its end, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		// A new host is built before each test and stopped after it, so no test shares a host with
		// another.
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Taps through the story's text (377) until the scene goes on. */
	private void read() {
		// This waits for the text state first. Otherwise the loop's exit check (id not 377) would
		// pass at once, before the text had even appeared.
		host.waitForState(377);
		host.waitFor("the text read", () -> {
			// The window can be null on some polls, so each poll clicks only when it exists,
			// turning one page per click.
			if (MessageOverlay.getInstance().messageWindow != null) MessageOverlay.getInstance().messageWindow.performClick();
			return host.scene().getCurrentSceneId() != 377;
		});
	}

	/** Takes on the story's quest (378): ReceiveTutorial. */
	private void takeQuest() {
		host.waitForState(378);
		// Every dialog click in this file is preceded by these frame steps.
		host.step(200);
		host.click(QuestDetailDialog2.getInstance().decideButton);
	}

	/** Waits in MAIN for the player's move at this group of steps of the story. */
	private void waitForStep(int story, int group) {
		StoryManager stories = StoryManager.getInstance();
		// All three must hold together, so a story that has reached the group while a dialog is
		// still up does not count yet.
		host.waitFor("story " + story + " at " + group, () -> stories.getStoryId() == story && stories.getGroupIndex() == group
				&& host.scene().getCurrentSceneId() == TownHost.MAIN);
	}

	/** Ends the story's quest: FinishTutorial (382), then its clear dialog (385) is closed. */
	private void finishQuest() {
		host.waitForState(385);
		host.step(200);
		host.click(QuestClearDialog2.getInstance().closeButton);
	}

	/** The menu's build, the building from the tab the arrow points at, dragged onto the tile and confirmed (TutorialConstruct). */
	private void build(GameScene town, int buildingId, int x, int y) {
		// Building 1002 is the house of story 1000, and any other id is taken as story 1001's
		// farm. Both stories place their building at group 1.
		waitForStep(buildingId == 1002 ? 1000 : 1001, 1);
		host.tap(0, 2);
		host.waitForState(24);
		host.step(200);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.tab2);
		// There is no upper bound on this search, so the building must be in tab2's list.
		int pos = 0;
		while (((BuildingInfo) shop.targetGrid.getAdapter().getItem(pos)).characterId != buildingId) pos++;
		shop.targetGrid.performItemClick(null, pos, pos);
		host.waitForState(25);
		host.step(200);
		host.click(BuildingDetailDialog.getInstance().decideButton);
		host.waitForState(27);
		// The drag starts at the world position of the currently touched tile and ends at the
		// world position of (x, y). The fields a and b of each result are passed as the drag's
		// start and end coordinates.
		a.a.j.c from = town.mapView.tileToWorld(town.mapView.getTouchTileX(), town.mapView.getTouchTileY());
		a.a.j.c to = town.mapView.tileToWorld(x, y);
		host.drag(from.a, from.b, to.a, to.b);
		host.tap(1, 0);
	}

	/**
	 * Returns the last building of this type in GameData's list order, or null if there is none.
	 * The story places only one building of each type, so this is the one just built.
	 */
	private BuildingInstance last(int typeId) {
		BuildingInstance found = null;
		for (BuildingInstance b : GameData.getItemList()) {
			if (b.typeId == typeId) found = b;
		}
		return found;
	}

	@Test
	public void newPlayerPlaysTheTutorialToItsEnd() {
		// Registers the login id that the closing assertions look up on the server.
		host.register("tutor1", "secret1");
		host.waitForState(LoginScene.class, LoginScene.INVITE_CONFIRM);
		// Answers the invite question with its second button and goes on to the login dialog.
		host.click(MessageDialog.getInstance().button2);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		host.click(LoginDialog.getInstance().loginButton);
		// story 1000: build a house on (12, 10), finish it, its profit, collect it
		read();
		takeQuest();
		read();
		GameScene town = (GameScene) host.scene();
		build(town, 1002, 12, 10);
		// The three texts come after the construction, in story 1000's order. Each read waits for
		// a new text state 377.
		read();
		read();
		read();
		waitForStep(1000, 4);
		// Message 6 carries the house's id to the scene as the player's move at group 4. It has to
		// wait for that group, or the story would not yet expect it.
		town.postMessage(6, last(1002).id);
		finishQuest();
		read();
		// story 1001: a farm on (8, 9), plant, a coin to speed the crop up, harvest
		takeQuest();
		read();
		build(town, 1001, 8, 9);
		read();
		// The same farm gets three moves, so its id is read once, right after it is built.
		int farm = last(1001).id;
		waitForStep(1001, 2);
		// The first move on the farm opens the grow dialog (87). The view tagged 1000 is chosen
		// there, and its confirm (88) is clicked.
		town.postMessage(7, farm);
		host.waitForState(87);
		host.step(200);
		host.click(GrowDialog.getInstance().rootView.findViewWithTag(1000));
		host.waitForState(88);
		host.step(200);
		host.click(GrowConfirmDialog.getInstance().singleButton);
		read();
		waitForStep(1001, 4);
		// The second move finds a growing crop and opens its status (99). The quick button leads
		// to state 100, where the coin button is clicked.
		town.postMessage(7, farm);
		host.waitForState(99);
		host.step(200);
		host.click(GrowStatusDialog.getInstance().quickButton);
		host.waitForState(100);
		host.step(200);
		host.click(PremiumQuickDialog.getInstance().dialog.findViewById(R.id.dialog_premium_quick_btn_coin));
		read();
		waitForStep(1001, 5);
		// The third move at group 5 ends the quest, which the clear dialog then confirms.
		town.postMessage(7, farm);
		finishQuest();
		read();
		// This lets the last requests reach the server before its records are read.
		host.settle();
		assertEquals("finish", FarmTown.quest(TownHost.server, "tutor1", 1000).get("quest_status"));
		assertEquals("finish", FarmTown.quest(TownHost.server, "tutor1", 1001).get("quest_status"));
	}
}
