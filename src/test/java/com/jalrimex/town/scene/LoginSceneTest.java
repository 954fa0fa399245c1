/*
 * Checks LoginScene's INIT choice and its support dialog against a TownHost, driving the activity
 * into scene 4 with preferences set beforehand. The login helper steps frames until INIT has made
 * its choice and returns the scene at that first state.
 */
package com.jalrimex.town.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.jobs.TownHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginSceneTest {
	private TownHost host;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// the login connects to the stand-in server
		host = new TownHost();
		// The tests set preferences on the host's own activity and step its frames.
		activity = host.activity;
	}

	@After
	public void stop() {
		host.stop();
		// the login confirm dialog paused the director
		a.a.f.b.f().n();
	}

	/** Scene 4 as MainActivity starts it, in the frame of its INIT choice (before a login's reply can come). */
	private LoginScene login() {
		activity.setPendingScene(4);
		// This steps at most 20 frames and stops once LoginScene is current and its state id is
		// greater than INIT. The state seen is therefore the first one INIT chose.
		for (int i = 0; i < 20 && !(MainActivity.getGameScene() instanceof LoginScene
				&& MainActivity.getGameScene().getCurrentSceneId() > LoginScene.INIT); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(a.a.f.b.FRAME_MS));
		LoginScene scene = (LoginScene) MainActivity.getGameScene();
		assertEquals(4, activity.getCurrentSceneId());
		return scene;
	}

	/**
	 * INIT: a registered player logs in at once; an account or accepted terms opens the login
	 * dialog; a first start asks the login confirm first.
	 */
	@Test
	public void initChoosesLoginPath() {
		// The "login" flag marks the player as registered, so INIT goes straight to connecting.
		PreferenceHelper.putBoolean2(activity, "login", true);
		assertEquals(LoginScene.LOGIN_CONNECT, login().getCurrentSceneId());
	}

	@Test
	public void initWithoutRegistrationAsksFirst() {
		// Without any preference set, INIT asks the login confirm first.
		assertEquals(LoginScene.LOGIN_CONFIRM, login().getCurrentSceneId());
	}

	@Test
	public void initWithAcceptedTermsOpensDialog() {
		PreferenceHelper.putBoolean2(activity, "accept_terms", true);
		assertEquals(LoginScene.LOGIN_DIALOG, login().getCurrentSceneId());
	}

	/** SUPPORT_CONFIRM: the login dialog's support button asks first; yes opens the support page and returns. */
	@Test
	public void supportAskedFromTheLoginDialogOpensTheSupportPage() {
		PreferenceHelper.putBoolean2(activity, "accept_terms", true);
		LoginScene scene = login();
		host.step(200);
		host.click(LoginDialog.getInstance().supportButton);
		host.step(200);
		assertEquals(LoginScene.SUPPORT_CONFIRM, scene.getCurrentSceneId());
		// button1 is the yes answer. After it the scene goes back to LOGIN_DIALOG.
		host.click(MessageDialog.getInstance().button1);
		host.step(200);
		assertEquals(LoginScene.LOGIN_DIALOG, scene.getCurrentSceneId());
		// The intent that the yes answer started. Its data is checked to be the support page.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertTrue(page.getDataString().startsWith("https://game-server.example/support/"));
	}
}
