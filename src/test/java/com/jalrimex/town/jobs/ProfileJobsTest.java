/*
 * Checks the profile, level-up, Facebook link, campaign code and help flows of GameScene; each
 * test enters the town through town(), which registers a player and changes the server's records
 * before the login. The tests post events to the scene or click views on the dialogs' singleton
 * instances, and read results from GameData and from the records FarmTown returns for the login
 * id. Teardown clears the Facebook sign-in and the Session as well as stopping the host, because
 * both are set through static calls that outlive the activity.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.dialog.CampaignCodeDialog;
import com.jalrimex.town.dialog.HelpDialog;
import com.jalrimex.town.dialog.LevelUpDialog;
import com.jalrimex.town.dialog.OptionDialog;
import com.jalrimex.town.dialog.ProfileCommentDialog;
import com.jalrimex.town.dialog.ProfileDialog;
import com.jalrimex.town.dialog.ProfileNameDialog;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;

import signin.FacebookSignIn;

/**
 * The player's profile, level-up, Facebook link, campaign code and help, through GameScene's
 * states, their dialogs and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
		// Signs in with a null token and zero expiry, undoing the facebookLinkAndUnlink sign-in
		// for later tests.
		FacebookSignIn.signIn(null, 0);
		Session.clearSession();
	}

	/** A player past the tutorial with one house, who has gained exp on the server before logging in. */
	private GameScene town(String loginId, long exp) {
		// setup runs after registration and before the login tap, so the first login already sees
		// building 1002 at tile (10, 10) and the added exp.
		return host.enterTown(loginId, () -> {
			FarmTown.place(TownHost.server, loginId, 1002, 10, 10);
			FarmTown.gainExp(TownHost.server, loginId, exp);
		});
	}

	private void openSettings() {
		// Event 12 opens the settings at state 285; the 200 ms step lets the dialog lay out before
		// its views are clicked.
		host.sendEvent(12, null);
		host.waitForState(285);
		host.step(200);
	}

	/** The profile (event 30, 109) changes the name (110-112), the comment (120-122) and the picture (114-118). */
	@Test
	public void profileNameCommentAndPicture() {
		town("pf_profile", 0);
		// Event 30 opens the profile dialog at state 109.
		host.sendEvent(30, null);
		host.waitForState(109);
		host.step(200);
		host.click(ProfileDialog.getInstance().nameChangeButton);
		host.waitForState(110);
		host.step(200);
		// type sets the text directly, with no key events.
		host.type(ProfileNameDialog.getInstance().nameInput, "Mayor");
		host.click(ProfileNameDialog.getInstance().decideButton);
		// Current state 109 with previous state 112 means the name reply has come back to the
		// profile.
		host.waitFor("the name's reply", () -> host.scene().getCurrentSceneId() == 109 && host.scene().getPreviousSceneId() == 112);
		host.step(200);
		host.click(ProfileDialog.getInstance().commentChangeButton);
		host.waitForState(120);
		host.step(200);
		host.type(ProfileCommentDialog.getInstance().commentInput, "Hello town");
		host.click(ProfileCommentDialog.getInstance().decideButton);
		host.waitFor("the comment's reply", () -> host.scene().getCurrentSceneId() == 109 && host.scene().getPreviousSceneId() == 122);
		// The comment typed here is read back from GameData's iconPath field.
		assertEquals("Hello town", GameData.getUserInfo().iconPath);
		host.step(200);
		// The picture button starts the system picker, and the scene returns to MAIN while the
		// picker is open.
		host.click(ProfileDialog.getInstance().pictChangeButton);
		host.waitForState(TownHost.MAIN);
		// The intent the app started is needed to answer it through receiveResult.
		Intent pick = shadowOf(host.activity).getNextStartedActivity();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 ARGB bitmap compressed to PNG provides real image bytes to upload.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registering the stream lets the app's content resolver open this URI as if it were a
		// gallery image.
		shadowOf(host.activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// RESULT_OK with the URI as data is how the picker hands back the chosen image.
		shadowOf(host.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Previous state 118 marks the end of the upload flow.
		host.waitFor("the uploaded picture", () -> host.scene() instanceof GameScene && host.scene().getPreviousSceneId() == 118);
		assertNotNull(GameData.getUserInfo().icon);
		host.waitForState(TownHost.MAIN);
		// FarmTown.profile returns the name, comment and picture in fields 0 to 2.
		String[] profile = FarmTown.profile(TownHost.server, "pf_profile");
		assertEquals("Mayor", profile[0]);
		assertEquals("Hello town", profile[1]);
		// The picture field must decode as URL-safe Base64 and must not be -1.
		assertNotNull(android.util.Base64.decode(profile[2], android.util.Base64.URL_SAFE));
		assertNotEquals("-1", profile[2]);
	}

	/** Enough exp for level 2 sends GameUserLevelUp on entering the town (124-127); the level-up dialog closes to the town (138). */
	@Test
	public void levelUpOnEnteringTheTown() {
		// 40 exp added on the server before login is enough for level 2, so the level-up flow runs
		// on entering and settle closes its dialog.
		town("pf_level", 40);
		assertEquals(2, GameData.getUserInfo().level);
		// what is new at level 2: a larger proceed building (the Fish Market) and decorations
		assertEquals(2 | 4, LevelUpDialog.getInstance().getArgs().getInt("product"));
		// settle closed the level-up dialog and left the scene in MAIN.
		assertEquals(TownHost.MAIN, host.scene().getCurrentSceneId());
	}

	/**
	 * With the user signed in to Facebook, the settings link the account (322) and unlink
	 * it (325). The settings dialog hides its Twitter and Facebook rows, so the test gives the
	 * row's result (12) as its button would.
	 */
	@Test
	public void facebookLinkAndUnlink() {
		town("pf_facebook", 0);
		// The token expires one hour later: 3,600,000 ms added to the current time.
		FacebookSignIn.signIn("token-1", System.currentTimeMillis() + 3600000L);
		openSettings();
		// Result code 12 is what the hidden Facebook row's button gives; step(40) lets the dialog
		// act on it.
		OptionDialog.getInstance().setResultCode(12);
		host.step(40);
		// Linking restarts the login, so the test waits until the Session is logged in again and
		// the scene is back in MAIN.
		host.waitFor("the login restart", () -> Session.isLoggedIn() && host.scene() instanceof GameScene
				&& host.scene().getCurrentSceneId() == TownHost.MAIN);
		// The linked token is stored in the preferences under facebook_token.
		assertEquals("token-1", PreferenceHelper.getString2(host.activity, "facebook_token", null));
		openSettings();
		// The same result code, given while linked, unlinks.
		OptionDialog.getInstance().setResultCode(12);
		host.step(40);
		// Previous state 325 marks the unlink reply, with the settings showing again.
		host.waitFor("the unlink", () -> host.scene().getCurrentSceneId() == 285 && host.scene().getPreviousSceneId() == 325);
		// After unlinking, the session is logged out and the stored token is removed.
		assertFalse(Session.isLoggedIn());
		assertNull(PreferenceHelper.getString2(host.activity, "facebook_token", null));
	}

	/** A campaign code from the settings (334-336) gives its reward once. */
	@Test
	public void campaignCodeGivesItsReward() {
		town("pf_campaign", 0);
		// The purse is read after entering, so the day's login bonus is already in it.
		long money = GameData.getUserInfo().income;
		openSettings();
		host.click(OptionDialog.getInstance().campaignCodeButton);
		host.waitForState(334);
		host.step(200);
		host.type(CampaignCodeDialog.getInstance().codeInput, "STANDIN2026");
		host.click(CampaignCodeDialog.getInstance().decideButton);
		// State 336 is reached after the code is decided.
		host.waitForState(336);
		// The reward adds exactly 1000 to income.
		assertEquals(money + 1000, GameData.getUserInfo().income);
	}

	/** The menu's help (event 13, 339) lists the help table's entries by tab and closes to the town. */
	@Test
	public void helpListsTheHelpTable() {
		town("pf_help", 0);
		// Event 13 opens the help at state 339.
		host.sendEvent(13, null);
		host.waitForState(339);
		host.step(200);
		// Tab 2's list must have one row for each entry GameTables.getSortedUnits(1) returns.
		host.click(HelpDialog.getInstance().tab2);
		assertEquals(GameTables.getSortedUnits(1).length, HelpDialog.getInstance().targetList.getCount());
		// Rules out both counts being zero, which would make the equality pass with nothing
		// listed.
		assertTrue(HelpDialog.getInstance().targetList.getCount() > 0);
		// Closing the help returns the scene to MAIN.
		host.click(HelpDialog.getInstance().closeButton);
		host.waitForState(TownHost.MAIN);
	}
}
