/*
 * Runs MainActivity under Robolectric against a GameServer in the same JVM and lets tests act as a
 * player: it steps the main looper in 20 ms frames, clicks dialog views, posts scene events, drags
 * on the field and waits for scene states. A test creates one host per run and must call stop at
 * the end; the server and its URL stay in static fields and every later host reuses them.
 * enterTown chains register, the invite prompt, a server-side setup, the login tap and settle, so
 * the caller gets a GameScene in MAIN with no dialog open. Every wait fails the test after 60 s of
 * looper time, naming the scene and state it got stuck in.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.RequestManager;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.LoginConfirmDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.RegisterConfirmDialog;
import com.jalrimex.town.dialog.RegisterDialog;
import com.jalrimex.town.dialog.RegisterResultDialog;
import com.jalrimex.town.dialog.TermsDialog;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.mainmenu.MainMenuMediator;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.LoginScene;
import com.jalrimex.town.story.Story;
import com.jalrimex.town.story.StoryScripts;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.FarmTown;
import server.GameServer;

/**
 * Test host for the job tests: the stand-in server, MainActivity under Robolectric and a player
 * brought from the start through the login scene's own dialogs into the town (GameScene MAIN).
 */
public class TownHost {
	/**
	 * GameScene's state for the town with nothing open; enterTown and settle wait for it.
	 */
	public static final int MAIN = 6;
	/**
	 * Static, so every host in the JVM shares one server; FarmTown helpers take it to change
	 * player records.
	 */
	public static GameServer server;
	/**
	 * Built once from the server's port and set as town.server by every new host.
	 */
	private static String url;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/** Starts the stand-in server (once per test class) and MainActivity with window focus. */
	public TownHost() throws Exception {
		// The server is created only while the field is null, so later hosts skip this block.
		if (server == null) {
			// Reads its tables from stubs/server/tables, relative to the working directory.
			server = new GameServer(new File("stubs/server/tables"));
			// The value start returns becomes the port in the URL.
			url = "http://127.0.0.1:" + server.start(0);
		}
		// test classes with a server of their own clear the setting when they end
		System.setProperty("town.server", url);
		// every sound resource plays as on a device, an hour long: Robolectric's looping player
		// posts two events at each lap's end, so the looping music doubles its messages each lap
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// one director for all tests of this JVM: an earlier test may have left it paused
		a.a.f.b.f().n();
		RequestManager.cancelAll2(); // requests left by earlier tests of this JVM
		FriendDialog.getInstance().args.clear(); // the tabs earlier tests left them on
		BuildingDialog.getInstance().args.clear();
		// setup runs create, start and resume, and window focus is then given as if the activity
		// were the visible window.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	/** Closes the dialogs left open (their singletons hold them until dismissed) and ends the activity. */
	public void stop() {
		controller.pause(); // the frame loop stops first, so no scene opens a dialog after these
		// Only dialogs still showing are cancelled; ones already dismissed are skipped.
		for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing()) shown.cancel();
		// Idling runs the cancel and dismiss callbacks before the activity is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		controller.stop().destroy();
	}

	/** Runs the frame loop for ms of clock time, with real time for the request threads and server. */
	public void step(int ms) {
		// One pass per 20 ms of looper time, so step(100) runs 5 frames and a value not divisible
		// by 20 rounds up: step(30) runs 2.
		for (int t = 0; t < ms; t += 20) {
			// idleFor moves the paused main looper's clock forward and runs the messages that fall
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				// The 2 ms real sleep lets the request threads and the server make progress, since
				// the looper clock does not pass real time.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				// The interruption is rethrown unchecked, so step needs no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	/** Steps until the condition holds; fails after 60 s of clock time. */
	public void waitFor(String what, BooleanSupplier done) {
		// At most 3000 steps of 20 ms, which is 60 s of looper time; the condition is checked
		// before each step, so one that is already true costs no frame.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) step(20);
		// The condition is checked once more for the assertion, whose message names the activity's
		// scene and the scene's state.
		assertTrue("waited for " + what + "; scene " + activity.getCurrentSceneId() + " state "
				+ scene().getCurrentSceneId(), done.getAsBoolean());
	}

	public AbstractScene scene() {
		// Read anew on every call, so waits see scene changes without a stored reference.
		return MainActivity.getGameScene();
	}

	/** Waits for the running scene of class type to reach state. */
	public <T extends AbstractScene> T waitForState(Class<T> type, int state) {
		// Both the class and the state must match, so a LoginScene state with the same number as a
		// GameScene state does not count.
		waitFor(type.getSimpleName() + " state " + state,
				() -> type.isInstance(scene()) && scene().getCurrentSceneId() == state);
		// The cast cannot fail, because the wait has already asserted the type.
		return type.cast(scene());
	}

	public GameScene waitForState(int state) {
		return waitForState(GameScene.class, state);
	}

	/** Taps a view of a shown dialog as the player does. */
	public void click(View view) {
		// A null or hidden view fails the test, so a click is never lost without notice.
		assertTrue("not shown: " + view, view != null && view.isShown());
		view.performClick();
		// 40 ms, two frames, lets the click's handlers run.
		step(40);
	}

	public void type(EditText field, String text) {
		// setText fills the field at once, with no key events or focus change.
		field.setText(text);
	}

	/** A present's message: the board rules agreed (TermsDialog2), then the message written in its input. */
	public void writeUnderBoardRules(String message) {
		// The check frame must be ticked before decide.
		click(TermsDialog2.getInstance().checkFrame);
		click(TermsDialog2.getInstance().decideButton);
		// Gives the input dialog time to open before its field is filled.
		step(200);
		type(InputDialog.getInstance().inputField, message);
		click(InputDialog.getInstance().decideButton);
	}

	/** Taps a town menu icon (MainMenuMediator groups: 0 main, 1 build, 2 design). */
	public void tap(int group, int type) {
		// Throws ClassCastException if the running scene is not a GameScene.
		GameScene town = (GameScene) scene();
		((MainMenuMediator) town.mapScene.getController()).onTap(group, type);
		step(40);
	}

	/** A finger put down at GL point (x0, y0) (origin bottom left, as FieldLayer.tileToWorld gives), moved to (x1, y1) and lifted. */
	public void drag(float x0, float y0, float x1, float y1) {
		// h is used to flip y, because MotionEvent's y grows downward from the top.
		float h = a.a.f.b.f().winSize().b;
		// One down, two moves and an up; the up repeats the second move's point.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Fraction of the way along: 0 for the down, 0.5 for the first move, 1 for the second
			// move and the up.
			float t = i == 0 ? 0 : i == 1 ? 0.5f : 1;
			// Example with h = 800, from (100, 200) to (300, 400): down at (100, 600), move at
			// (200, 500), then (300, 400) for the last move and the up.
			MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], x0 + (x1 - x0) * t, h - (y0 + (y1 - y0) * t), 0);
			a.a.f.b.f().onTouchEvent(ev);
			// Each event is recycled after onTouchEvent returns.
			ev.recycle();
			// 40 ms between points lets each touch be handled in its own frames.
			step(40);
		}
	}

	/** Posts a UI event (a menu button, a dialog choice) to the running scene's queue. */
	public void sendEvent(int what, Bundle data) {
		// A null Bundle is replaced by an empty one, so the handler always gets data from here.
		scene().postMessageWithData(what, data == null ? new Bundle() : data);
		step(40);
	}

	/** A first start: registers loginId/password through the login scene's dialogs. */
	public void register(String loginId, String password) {
		// Starts at LOGIN_CONFIRM, which a new install with no saved account shows first.
		waitForState(LoginScene.class, LoginScene.LOGIN_CONFIRM);
		click(LoginConfirmDialog.getInstance().registerButton);
		waitForState(LoginScene.class, LoginScene.TERMS_DIALOG);
		click(TermsDialog.getInstance().checkFrame);
		click(TermsDialog.getInstance().decideButton);
		waitForState(LoginScene.class, LoginScene.REGISTER_CONFIRM);
		click(RegisterConfirmDialog.getInstance().registerButton);
		waitForState(LoginScene.class, LoginScene.REGISTER_DIALOG);
		RegisterDialog form = RegisterDialog.getShared();
		type(form.emailInput, loginId);
		type(form.passwordInput, password);
		type(form.password2Input, password);
		click(form.nextButton);
		click(form.nextButton);
		waitForState(LoginScene.class, LoginScene.REGISTER_FINISH);
		click(RegisterResultDialog.getShared().closeButton);
	}

	/** A new player past the tutorial in the town: register, log in, a quiet GameScene MAIN. */
	public GameScene enterTown(String loginId) {
		// The default setup marks the player as past the tutorial on the server.
		return enterTown(loginId, () -> FarmTown.pastTutorial(server, loginId));
	}

	/** The same, with setup run on the stand-in server's records of the new player (past the tutorial) before the login. */
	public GameScene enterTown(String loginId, Runnable setup) {
		register(loginId, "secret1");
		waitForState(LoginScene.class, LoginScene.INVITE_CONFIRM);
		click(MessageDialog.getInstance().button2); // no invite code
		// Runs after registration, so the player's records exist, and before login, so the login
		// reply reflects the changes.
		setup.run();
		waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		click(LoginDialog.getInstance().loginButton);
		// MAIN's automatic flows may leave MAIN at once: settle closes them
		waitFor("the town", () -> scene() instanceof GameScene && scene().getCurrentSceneId() >= MAIN);
		// settle then closes whatever MAIN's flows opened.
		return settle();
	}

	/** Closes the dialogs of the automatic flows on entering MAIN until MAIN stays for a second. */
	public GameScene settle() {
		// quiet counts 100 ms steps in a row spent in MAIN with no dialog showing, and 10 of them
		// make one second; i caps the loop at 600 steps, 60 s.
		for (int quiet = 0, i = 0; quiet < 10; i++) {
			assertTrue("the town never settled in MAIN", i < 600);
			step(100);
			Dialog shown = null; // the top one still showing: a list dialog stays open under a closed message
			// The last showing dialog in the shown list is taken as the top one.
			for (Dialog open : ShadowDialog.getShownDialogs()) if (open.isShowing()) shown = open;
			if (shown != null && shown.isShowing()) {
				shown.cancel();
				// Any cancel resets quiet, because closing one dialog can start the next flow.
				quiet = 0;
			} else {
				// A step spent outside GameScene MAIN also resets the count.
				quiet = scene() instanceof GameScene && scene().getCurrentSceneId() == MAIN ? quiet + 1 : 0;
			}
		}
		return (GameScene) scene();
	}

	/** Ends the tutorial as each story's last step does (FinishTutorial of its quest, with the player's session); returns the replies. */
	public String finishTutorial() throws Exception {
		StringBuilder replies = new StringBuilder();
		// Sends one FinishTutorial request per story in StoryScripts.stories, with the story's id
		// as quest_id.
		for (Story story : StoryScripts.stories) {
			// user_id and the session values come from the activity's preferences, so they must
			// already be stored.
			String form = "controller=FinishTutorial&quest_id=" + story.id + "&game_user_id=" + PreferenceHelper.getString2(activity, "user_id", "")
					+ "&session_id=" + PreferenceHelper.getString2(activity, "session_id", "")
					+ "&session_key=" + PreferenceHelper.getString2(activity, "session_key", "");
			// Posted to the current town.server URL, which the constructor set.
			HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("town.server") + "/api1/index.php").openConnection();
			// setDoOutput makes HttpURLConnection send the form as a POST body.
			con.setDoOutput(true);
			// try-with-resources closes the body before the response is read.
			try (OutputStream out = con.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response completes the request; an error status makes getInputStream
			// throw, which fails the caller.
			replies.append(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		}
		return replies.toString();
	}
}
