/*
 * Drives the login scene and the town through TownHost against the server at the town.server
 * address, then checks both the client's stored preferences and the server's account records
 * through FarmTown. Each test gets a new TownHost in start and loses it in stop, so no scene state
 * carries over between tests. Server accounts do persist, which is why every test uses its own
 * login ids. A flow advances by clicking a dialog's button and waiting for the scene's state id.
 * The step calls between a state change and a dialog access give the host time before that
 * dialog's views are used.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.ContinueDialog;
import com.jalrimex.town.dialog.ContinueResultDialog;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.InviteCodeDialog;
import com.jalrimex.town.dialog.LoginConfirmDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.OptionDialog;
import com.jalrimex.town.dialog.RegisterConfirmDialog;
import com.jalrimex.town.dialog.RegisterDialog;
import com.jalrimex.town.dialog.RegisterResultDialog;
import com.jalrimex.town.dialog.TermsDialog;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.LoginScene;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FarmTown;

/** Registering later in the town, the invite code after registering, and moving an account from another device, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Reassigned mid-test in registersLaterFromTheOptions to start the client afresh, so stop
	 * always acts on whichever host is current.
	 */
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** An account registered on the stand-in from another device; returns its player id. */
	private static String registerElsewhere(String email, String password, String platform) throws Exception {
		// The form is sent unencoded, so email and password must hold nothing that needs URL
		// escaping. The application_id joins platform and email, giving each account made here a
		// distinct one.
		String form = "controller=RegisterAccount&email_addr=" + email + "&password=" + password + "&platform=" + platform
				+ "&application_id=" + platform + "-" + email + "&language_id=1";
		// Without the town.server property, getProperty returns null and the URL string starts
		// with "null", which URL rejects for having no protocol.
		HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("town.server") + "/api1/index.php").openConnection();
		// Turning on output makes the request a POST whose body is the form written below.
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream completes the request and throws an IOException on an HTTP
		// error status, so a refused registration fails the test here.
		JSONObject reply = new JSONObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// The player id sits at data.SessionData.game_user_id; getJSONObject and getString throw
		// if any level of that path is missing.
		return reply.getJSONObject("data").getJSONObject("SessionData").getString("game_user_id");
	}

	/** After registering, a friend's invite code (22-24, 2073) gives the invite bonus building (25), then the login. */
	@Test
	public void inviteCodeAfterRegisteringGivesTheBonus() throws Exception {
		// The friend's player id is itself the invite code typed into the dialog below.
		String friend = registerElsewhere("inviter5", "secret5", "android");
		host.register("invitee5", "secret1");
		host.waitForState(LoginScene.class, LoginScene.INVITE_CONFIRM);
		// Button1 of the invite question goes on to entering a code, while
		// registersLaterFromTheOptions takes button2 to skip it.
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(LoginScene.class, LoginScene.INVITE_INPUT);
		host.step(100);
		host.type(InviteCodeDialog.getInstance().codeInput, friend);
		host.click(InviteCodeDialog.getInstance().decideButton);
		host.waitForState(LoginScene.class, LoginScene.INVITE_INPUT_FINISH);
		host.step(100);
		host.click(BonusBuildingDialog.getBuildingInstance().buildingCloseButton);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		// The invitee's account record holds the inviter's id as its second field, which shows the
		// server kept who invited whom.
		assertEquals(friend, FarmTown.account(TownHost.server, "invitee5")[1]);
	}

	/** An account made on iOS continues on this device (27-30, 2147): the result (36), then the login into its town. */
	@Test
	public void accountMovesFromAnotherDevice() throws Exception {
		// Registered with the iOS platform so that continuing on this client shows up afterwards
		// as a change of platform.
		String id = registerElsewhere("mover6", "secret6", "iOS");
		host.waitForState(LoginScene.class, LoginScene.LOGIN_CONFIRM);
		host.click(LoginConfirmDialog.getInstance().continueButton);
		host.waitForState(LoginScene.class, LoginScene.CONTINUE_TERMS);
		host.click(TermsDialog.getInstance().checkFrame);
		host.click(TermsDialog.getInstance().decideButton);
		host.waitForState(LoginScene.class, LoginScene.CONTINUE_INPUT);
		host.step(100);
		host.type(ContinueDialog.getInstance().emailInput, "mover6");
		host.type(ContinueDialog.getInstance().passwordInput, "secret6");
		host.click(ContinueDialog.getInstance().decideButton);
		host.waitForState(LoginScene.class, LoginScene.CONTINUE_FINISH);
		host.step(100);
		host.click(ContinueResultDialog.getInstance().closeButton);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		host.click(LoginDialog.getInstance().loginButton);
		host.waitFor("the moved account's town", () -> host.scene() instanceof GameScene);
		// The stored user_id is the moved account's id, not a newly made one.
		assertEquals(id, PreferenceHelper.getString2(host.activity, "user_id", ""));
		// The account's first field now reads android, so continuing rewrote the platform recorded
		// as iOS.
		assertEquals("android", FarmTown.account(TownHost.server, "mover6")[0]);
	}

	/** The options' register (285-287): the form filled with loginId and confirmed, to the request (288). */
	private void registerInTown(String loginId) {
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(287);
		host.step(100);
		RegisterDialog form = RegisterDialog.getShared();
		host.type(form.emailInput, loginId);
		host.type(form.passwordInput, "secret4");
		host.type(form.password2Input, "secret4");
		// The next button is pressed twice: the second press is the confirmation that the method
		// comment names, and the request only goes out after it.
		host.click(form.nextButton);
		host.click(form.nextButton);
	}

	/**
	 * A player who skipped registration registers later from the town's options (285-289, 2143):
	 * an id already taken shows the server's error, an own one is the account that the next start logs in with.
	 */
	@Test
	public void registersLaterFromTheOptions() throws Exception {
		// Takes the id taken4 on the server in advance, so the first attempt from the town is
		// refused.
		registerElsewhere("taken4", "secret4", "android");
		host.waitForState(LoginScene.class, LoginScene.LOGIN_CONFIRM);
		host.click(LoginConfirmDialog.getInstance().registerButton);
		host.waitForState(LoginScene.class, LoginScene.TERMS_DIALOG);
		host.click(TermsDialog.getInstance().checkFrame);
		host.click(TermsDialog.getInstance().decideButton);
		host.waitForState(LoginScene.class, LoginScene.REGISTER_CONFIRM);
		// Later skips registering, so the player reaches the town with an account that has no
		// email or password yet.
		host.click(RegisterConfirmDialog.getInstance().laterButton);
		host.waitForState(LoginScene.class, LoginScene.INVITE_CONFIRM);
		host.click(MessageDialog.getInstance().button2);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_FINISH);
		host.step(40);
		assertTrue(host.finishTutorial().contains("TutorialQuestData"));
		host.waitFor("the town", () -> host.scene() instanceof GameScene && host.scene().getCurrentSceneId() >= TownHost.MAIN);
		GameScene town = host.settle();
		// Kept so the end of the test can prove that registering later kept this player id.
		String id = PreferenceHelper.getString2(host.activity, "user_id", "");
		host.sendEvent(12, null);
		host.waitForState(285);
		host.step(100);
		host.click(OptionDialog.getInstance().registerButton);
		host.waitForState(286);
		registerInTown("taken4");
		// State 290 is the refusal of taken4, and the scene's extra1 must hold the text resolved
		// from REGISTERED_EMAIL.
		host.waitForState(290);
		assertEquals(town.resolveName("REGISTERED_EMAIL"), town.getExtra1());
		host.step(100);
		host.click(ErrorDialog.getInstance().okButton);
		// OK on the error goes back to the form's state 286, which lets registerInTown run a
		// second time with a free id.
		host.waitForState(286);
		registerInTown("later4");
		host.waitForState(289);
		host.step(100);
		host.click(RegisterResultDialog.getShared().closeButton);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		// A new TownHost starts the client afresh; its login dialog must come up already filled
		// with later4.
		host.stop();
		host = new TownHost();
		host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		assertEquals("later4", LoginDialog.getInstance().emailInput.getText().toString());
		host.click(LoginDialog.getInstance().loginButton);
		host.waitForState(TownHost.MAIN);
		// After logging in with later4, the stored id equals the one the player had before
		// registering.
		assertEquals(id, PreferenceHelper.getString2(host.activity, "user_id", ""));
	}
}
