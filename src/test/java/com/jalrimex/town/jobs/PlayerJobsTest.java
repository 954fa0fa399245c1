/*
 * Drives a newly registered player through the flows GameScene runs on entering the town, checking
 * each dialog and the results kept in GameData and on the test server. Each test builds a new
 * TownHost in start and stops it in stop, so every test has its own MainActivity, while the
 * GameServer in TownHost's static field carries over between tests. The helpers must run in a
 * fixed order: enterTownAfterTutorial, then closeNews, then takeLoginBonus, because each one waits
 * for the state the previous one leads to. The daily quest list (171) comes after the login bonus,
 * so tests that go further into the town cancel it first.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.*;


import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.PlayerQuest;
import com.jalrimex.town.dialog.AccountOptionDialog;
import com.jalrimex.town.dialog.AwardClearDialog;
import com.jalrimex.town.dialog.AwardDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.LoginMonthDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.NewsNoticeDialog;
import com.jalrimex.town.dialog.OptionDialog;
import com.jalrimex.town.dialog.QuestDailyDialog;
import com.jalrimex.town.dialog.QuestDetailDialog2;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.SexDialog;
import com.jalrimex.town.scene.LoginScene;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import server.FarmTown;

/**
 * The player's own jobs: quests and daily quests, awards, level-up, login bonus and news, which
 * GameScene starts on entering MAIN from the FlagData the stand-in server computes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * Replaced by restart, so the helpers always read this field instead of keeping a reference of
	 * their own.
	 */
	private TownHost host;

	@Before
	public void start() throws Exception {
		// A fresh activity for each test; each test here registers a login id no other test uses.
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * A new player plays the tutorial story, and flags wait until it ends. This ends it as its last
	 * step does (FinishTutorial with the player's session) before the first login, so the player
	 * enters MAIN with no story playing.
	 */
	private void enterTownAfterTutorial(String loginId) throws Exception {
		host.register(loginId, "secret1");
		// Declining the invite code prompt with button2 moves the scene on to the login dialog.
		host.waitForState(LoginScene.class, LoginScene.INVITE_CONFIRM);
		host.click(MessageDialog.getInstance().button2);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		// finishTutorial reads user_id and the session values from the preferences, so it must
		// come after registration; the concatenated replies must mention TutorialQuestData.
		assertTrue(host.finishTutorial().contains("TutorialQuestData"));
		// click returns after 40 ms of frames; callers wait for the news state themselves.
		host.click(LoginDialog.getInstance().loginButton);
	}

	/** Starts the app again; the saved account logs in by itself. */
	private void restart() throws Exception {
		// The old host stops first, so its leftover dialogs are cancelled before the new activity
		// starts.
		host.stop();
		host = new TownHost();
	}

	/** After the login scene, each new entry of the news pops up (345-348), its text telling of its title, until all are closed. */
	private void closeNews() {
		// Waiting for 348 passes over the earlier news states; after that the loop handles one
		// entry per pass.
		host.waitForState(348);
		// The entry count is read before any dialog closes, so it can be compared with how many
		// were shown.
		int entries = GameData.getEventEntryList().size(), shown = 0;
		// The loop ends when the scene leaves 348, which happens after the last entry's OK.
		while (host.scene().getCurrentSceneId() == 348) {
			// Lets the dialog fill in its title and body before they are read.
			host.step(100);
			NewsNoticeDialog notice = NewsNoticeDialog.getInstance();
			String title = notice.titleText.getText().toString(), body = notice.bodyText.getText().toString();
			// The body must hold the title plus more text; a body equal to the title fails.
			assertTrue(body.contains(title) && !body.equals(title));
			host.click(notice.okButton);
			// Gives the scene time to show the next entry or leave 348 before the loop checks
			// again.
			host.step(100);
			shown++;
		}
		// With zero entries the equality below would pass with nothing shown, so zero is ruled out
		// first.
		assertTrue(entries > 0);
		assertEquals(entries, shown);
		assertFalse(GameData.getGameState().loaded);
	}

	/** The day's first entry gives the login bonus (349-353): the calendar marks today and its reward shows. */
	private void takeLoginBonus() {
		host.waitForState(352);
		// Integer division by 86,400,000 ms per day gives whole days since the epoch in UTC; for
		// example, every value from 172,800,000 to 259,199,999 ms gives epoch day 2.
		java.time.LocalDate today = java.time.LocalDate.ofEpochDay(System.currentTimeMillis() / 86400000L);
		// The calendar dialog's day argument must be today's day of the month.
		assertEquals(today.getDayOfMonth(), LoginMonthDialog.getInstance().getArgs().getInt("day"));
		// 353 is the reward shown over the calendar; deciding it returns to 352.
		host.waitForState(353);
		host.step(100);
		host.click(RewardDialog2.getInstance().decideButton);
		host.waitForState(352);
		host.step(100);
		// Closing the calendar ends the bonus flow, after which the dialog is gone and hasUpdates
		// is false.
		host.click(LoginMonthDialog.getInstance().closeButton);
		assertFalse(LoginMonthDialog.getInstance().isShowing());
		assertFalse(GameData.getGameState().hasUpdates);
	}

	/** The news and the login bonus come once: a second start on the same day stays in the town. */
	@Test
	public void newsAndLoginBonusComeOncePerDay() throws Exception {
		enterTownAfterTutorial("pj_once");
		closeNews();
		takeLoginBonus();
		// Reaching the daily quest list shows that the first start's flows have all run.
		host.waitForState(171);
		// A restart on the same day logs in with the saved account and no clicks.
		restart();
		host.waitForState(TownHost.MAIN);
		// 3000 ms is 150 frames of 20 ms, during which a news or bonus flow would have taken the
		// scene out of MAIN.
		host.step(3000);
		assertEquals(TownHost.MAIN, host.scene().getCurrentSceneId());
		// The second login sets neither flag again.
		assertFalse(GameData.getGameState().loaded);
		assertFalse(GameData.getGameState().hasUpdates);
	}

	/** The day's first reply says a daily quest exists; entering the town lists it (168-171) and taking it on (172-174) makes it halfway. */
	@Test
	public void dailyQuestIsListedAndTakenOn() throws Exception {
		enterTownAfterTutorial("pj_daily");
		closeNews();
		takeLoginBonus();
		host.waitForState(171);
		// The singleton is fetched before its list fills; the 200 ms step that follows lets the
		// adapter load.
		QuestDailyDialog list = QuestDailyDialog.getInstance();
		host.step(200);
		// A new player is offered exactly one daily quest.
		assertEquals(1, list.listView.getCount());
		// Clicks row 0 with no view; the list's item listener receives position 0.
		list.listView.performItemClick(null, 0, 0);
		host.waitForState(172);
		host.step(200);
		// Deciding in the detail dialog takes the quest on and returns the scene to MAIN.
		host.click(QuestDetailDialog2.getInstance().decideButton);
		host.waitForState(TownHost.MAIN);
		// Quest 1 is the quest that was listed; after it is taken on, GameData holds it at stage
		// 2.
		PlayerQuest quest = GameData.findQuestById(1, true);
		assertEquals(2, quest.stage);
		assertFalse(GameData.getGameState().saved);
	}

	/**
	 * An award reached (100 roads built) is taken on entering the town (181-184), its dialog naming the trophy's
	 * class; the menu's awards (event 21, 176-179) list each award with the player's count toward it.
	 */
	@Test
	public void awardListShowsProgress() throws Exception {
		enterTownAfterTutorial("pj_award");
		// The server records 100 BUILDING_ATTR_ROAD for this player right after the login tap,
		// before the award flow comes up.
		FarmTown.done(TownHost.server, "pj_award", "BUILDING_ATTR_ROAD", 100);
		closeNews();
		takeLoginBonus();
		host.waitForState(171);
		// Cancelling the daily list lets the next automatic flow, the award, begin.
		QuestDailyDialog.getInstance().cancel();
		host.waitForState(184);
		host.step(200);
		// The message must match exactly, including the trophy's class in brackets.
		assertEquals("You earned the Road Master trophy (Bronze)!", AwardClearDialog.getInstance().messageText.getText().toString());
		host.click(AwardClearDialog.getInstance().okButton);
		host.settle(); // the award's exp raises the level
		// Event 21 opens the awards from the menu; null data is sent as an empty Bundle.
		host.sendEvent(21, null);
		host.waitForState(179);
		host.step(200);
		// Only the award just reached is listed.
		assertEquals(1, AwardDialog.getInstance().list.getCount());
	}

	/**
	 * In the settings (event 12, 285) switching the sound sends OptionChange (292-293); opening and
	 * closing them keeps the language, choosing another sends its code (311-312); the account's sex (291, 303)
	 * sends SexChange (304-305).
	 */
	@Test
	public void settingsAreSaved() throws Exception {
		enterTownAfterTutorial("pj_option");
		closeNews();
		takeLoginBonus();
		host.waitForState(171);
		// Cancelling the daily list returns to MAIN, where menu events are handled.
		QuestDailyDialog.getInstance().cancel();
		host.waitForState(TownHost.MAIN);
		host.sendEvent(12, null);
		host.waitForState(285);
		host.step(200);
		// The current sound flag is saved first, so the test works whatever the default is.
		boolean sound = GameData.getOptions().flagB;
		host.click(OptionDialog.getInstance().soundButton);
		// Current state 285 with previous state 293 means the OptionChange reply has arrived and
		// the settings are showing again.
		host.waitFor("OptionChange's reply", () -> host.scene().getCurrentSceneId() == 285 && host.scene().getPreviousSceneId() == 293);
		assertEquals(!sound, GameData.getOptions().flagB);
		host.click(OptionDialog.getInstance().closeButton);
		host.waitForState(TownHost.MAIN);
		assertEquals("2", FarmTown.account(TownHost.server, "pj_option")[2]); // English, as registered on this device
		host.sendEvent(12, null);
		host.waitForState(285);
		host.step(200);
		// Opens the language spinner; Robolectric's latest list popup is the one it shows.
		OptionDialog.getInstance().langSpinner.performClick();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0); // Japanese
		// Previous state 312 shows the LanguageChange reply was handled.
		host.waitFor("LanguageChange's reply", () -> host.scene().getCurrentSceneId() == 285 && host.scene().getPreviousSceneId() == 312);
		// Field 2 of the server's account record now holds the new language code.
		assertEquals("1", FarmTown.account(TownHost.server, "pj_option")[2]);
		host.step(200);
		// The account button opens the account options at 291.
		host.click(OptionDialog.getInstance().accountButton);
		host.waitForState(291);
		host.step(200);
		host.click(AccountOptionDialog.getInstance().sexButton);
		host.waitForState(303);
		host.step(200);
		// The sex spinner's popup is opened and row 1 chosen before decide sends it.
		SexDialog.getInstance().nowSpinner.performClick();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1); // female
		host.click(SexDialog.getInstance().btnDecide);
		// Back at 291 with previous state 305 means the SexChange reply was handled.
		host.waitFor("SexChange's reply", () -> host.scene().getCurrentSceneId() == 291 && host.scene().getPreviousSceneId() == 305);
		// Field 3 of the account record holds the sex as text.
		assertEquals("female", FarmTown.account(TownHost.server, "pj_option")[3]);
	}
}
