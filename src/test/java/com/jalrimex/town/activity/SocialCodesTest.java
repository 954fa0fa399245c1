/*
 * Tests MainActivity's codes for social logins, mail, the support page, picture picking and alarm
 * notices, and the restoring of stored logins at start. TwitterManager and Session keep login
 * state in statics that outlive one activity, so each test clears both before it builds its
 * activity. Login steps run on other threads and post back to the main looper. await() therefore
 * alternates draining the looper with 20 ms of real sleep until a condition holds. Activities the
 * app starts are read from the activity's shadow with getNextStartedActivity.
 */
package com.jalrimex.town.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalrimex.town.session.Session;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.system.AlarmNotifyReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SocialCodesTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		TwitterManager.logout();
		Session.clearSession();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** Runs the main looper's due tasks until the condition holds (the steps run on a thread). */
	private static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/** An alarm received while the app is in the background posts the notice and opens NotifyActivity, whose popup sends the notice's intent. */
	@Test
	public void alarmInBackgroundShowsNoticeAndPopup() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		// With its only process marked IMPORTANCE_CACHED, the app appears to the receiver as not
		// in the foreground.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

		// The content intent opens MainActivity. Later, the popup's button is expected to send
		// this intent.
		PendingIntent content = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notice = new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("crops").setContentIntent(content).build();
		// NOTIFYID 7 is the id under which the notice is later looked up in the
		// NotificationManager.
		Intent alarm = new Intent(context, AlarmNotifyReceiver.class).putExtra("NOTIFYID", 7).putExtra("NOTIFYTYPE", 3)
				.putExtra("NOTIFYDATA", notice).putExtra("NOTIFYTITLE", "Harvest").putExtra("NOTIFYTEXT", "Your crops are ready");
		// The receiver is called directly, with no broadcast through the system.
		new AlarmNotifyReceiver().onReceive(context, alarm);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// assertSame proves that the Notification object from the extra is posted as it is, not
		// rebuilt.
		assertSame(notice, shadowOf(nm).getNotification(7));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotifyActivity.class.getName(), started.getComponent().getClassName());

		// The popup activity is built from exactly the intent the receiver started, so it sees the
		// same title and text extras.
		NotifyActivity popup = Robolectric.buildActivity(NotifyActivity.class, started).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Harvest", shadowOf(dialog).getTitle().toString());
		assertEquals("Your crops are ready", shadowOf(dialog).getMessage().toString());
		// Clicking the positive button sends the content intent, which starts MainActivity, and
		// the popup then finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	/** Twitter login (3011) with no stored tokens reaches twitter4j's request-token call; its failure ends in the login restart, not linked. */
	@Test
	public void twitterLoginFailureEndsNotLinked() throws InterruptedException {
		activity.sendEmptyMessage(3011);
		// Pending scene 4 is the login restart, and it is reached after the request-token call
		// fails on another thread.
		assertTrue(await(() -> activity.getPendingSceneId() == 4));
		assertFalse(TwitterManager.isLoggedIn());
		// No browser or authorization activity is started after the failure.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a waiting ResultHandler is told instead
		final HashMap<String, Object> told = new HashMap<String, Object>();
		// With a handler set, the same failure goes to the handler as a result map instead.
		TwitterManager.setHandler(new TwitterManager.ResultHandler() {
			public void onTwitterResponse(HashMap<String, Object> data) { told.putAll(data); }
		});
		activity.sendEmptyMessage(3011);
		assertTrue(await(() -> !told.isEmpty()));
		assertEquals(Boolean.FALSE, told.get("result"));
		// A failed login does not count as a first authorization.
		assertFalse(TwitterManager.isFirstAuth());
	}

	/** Facebook login (3014): the sign-in service answers not signed in, so the session stays closed and the login restart follows. */
	@Test
	public void facebookLoginNotSignedIn() {
		activity.sendEmptyMessage(3014);
		// One drain is enough here, because the Facebook path answers on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Session.isLoggedIn());
		assertEquals(4, activity.getPendingSceneId());
	}

	/** The mail code (3010) starts the mail composer; the support code (3005) opens the support page with the scene's values. */
	@Test
	public void mailAndSupportIntents() {
		Bundle mail = new Bundle();
		mail.putString("url", "");
		mail.putString("subject", "Invite");
		mail.putString("body", "Come visit");
		activity.sendMessageWithData(3010, mail);
		shadowOf(Looper.getMainLooper()).idle();
		Intent compose = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		// An empty url still gives mailto: as the data, and the subject and body travel as extras.
		assertEquals("mailto:", compose.getDataString());
		assertEquals("Invite", compose.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come visit", compose.getStringExtra(Intent.EXTRA_TEXT));

		Bundle support = new Bundle();
		support.putString("login_id", "a@b.example");
		support.putString("user_id", "42");
		activity.sendMessageWithData(3005, support);
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The support page carries the scene's user_id and login_id as query parameters of its
		// URI.
		assertEquals("42", page.getData().getQueryParameter("user_id"));
		assertEquals("a@b.example", page.getData().getQueryParameter("login_id"));
	}

	/** The picture code (3000) opens the picker; the picked picture becomes the activity's photo and the login restart leads to the profile upload. */
	@Test
	public void pickedPictureBecomesPhoto() {
		activity.sendEmptyMessage(3000);
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// A real 4×4 PNG is encoded so the activity has valid image bytes to decode at the content
		// URI.
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/1");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
		// Delivers RESULT_OK with the URI as the picker's answer, just as the picker would return
		// it.
		shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));

		assertNotNull(activity.photo);
		assertEquals(uri, activity.photoUri);
		assertEquals(4, activity.getPendingSceneId());
	}

	/** Logins that an earlier start stored are in force at the next start (the settings show them linked). */
	@Test
	public void storedLoginsRestoredAtStart() {
		com.jalrimex.town.common.PreferenceHelper.putString2(activity, "twitter_token", "t");
		com.jalrimex.town.common.PreferenceHelper.putString2(activity, "twitter_token_secret", "s");
		com.jalrimex.town.common.PreferenceHelper.putString2(activity, "facebook_token", "f");
		// The Facebook expiry is set 60 s ahead, so the token is still valid when the next
		// activity starts.
		com.jalrimex.town.common.PreferenceHelper.getPreferences(activity).edit().putLong("facebook_expires", System.currentTimeMillis() + 60000).commit();
		// Writing the preferences alone logs nothing in; only a starting activity reads them.
		assertFalse(TwitterManager.isLoggedIn());

		// A second activity is started while the first still lives, and it is torn down here
		// because @After only handles the first.
		ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(TwitterManager.isLoggedIn());
		assertTrue(Session.isLoggedIn());
		next.pause().stop().destroy();
	}
}
