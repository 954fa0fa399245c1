/*
 * Everything that leaves the app for another activity or the network, or comes back from one,
 * passes through here. handle() is the entry for each message code. Twitter's network calls run on
 * a new thread, and their results are posted back to the main looper, where twitterResult()
 * reports them. onTwitterCallback() and onPicture() are re-entered when the browser or the picker
 * returns. The Facebook token lives in preferences together with its expiry, which
 * storedFacebookToken() checks both at start (restore()) and on code 3014.
 */
package com.jalrimex.town.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.HashMap;

import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.social.TwitterHandler;
import com.jalrimex.town.social.TwitterManager;

import signin.FacebookSignIn;

/**
 * MainActivity's codes 3000-3016: the outside intents (picture, web pages, store, mail) and the
 * Twitter and Facebook steps. A Twitter step ends at a TwitterManager.ResultHandler when one waits;
 * the other Twitter and Facebook steps and a picked picture end in the login restart (scene 4),
 * which returns to the scene's resume point.
 */
final class SocialCodes
{
	/** the page that Twitter opens after the user allowed the app (MainActivity's intent filter) */
	static final String TWITTER_CALLBACK = "jalrimextown://twitter";
	/** the support page; the scene's values go as parameters */
	static final String SUPPORT_URL = "https://game-server.example/support/index.php";

	/**
	 * Worker threads post their results through this, so twitterResult() and view() always run on
	 * the main thread.
	 */
	private static final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Codes outside the cases below fall through the switch and do nothing.
	 */
	static void handle(final MainActivity activity, Message msg)
	{
		final Bundle data = msg.getData();
		switch (msg.what)
		{
		case 3000:
			// The picker's answer comes back to the activity under request code 3000.
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3000);
			break;
		case 3002:
		case 3009:
			view(activity, data.getString("url"));
			break;
		case 3004:
		case 3005:
		case 3006:
			Uri.Builder support = Uri.parse(SUPPORT_URL).buildUpon();
			// Only keys present in the bundle are added, in this fixed order; for example,
			// login_id "a" and user_id "7" give ?login_id=a&user_id=7.
			for (String key : new String[] { "login_id", "password", "user_id", "language_id", "target_id" })
			{
				if (data.getString(key) != null) support.appendQueryParameter(key, data.getString(key));
			}
			view(activity, support.build().toString());
			break;
		case 3007:
		case 3008:
			// If no store app handles the market scheme, start() only logs it.
			view(activity, "market://details?id=" + activity.getPackageName());
			break;
		case 3010:
			// For this code the "url" entry carries the mail address, not a web page.
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + data.getString("url")));
			mail.putExtra(Intent.EXTRA_SUBJECT, data.getString("subject"));
			mail.putExtra(Intent.EXTRA_TEXT, data.getString("body"));
			start(activity, mail);
			break;
		case 3011:
			// A saved login needs no browser step and is reported as a success at once.
			if (TwitterManager.restore(activity))
			{
				twitterResult(activity, true);
				break;
			}
			// Fetching the authorization URL is a network call, so it runs off the main thread;
			// the result is handed back through main.
			new Thread() {
				public void run() {
					final String url = TwitterManager.getAuthorizationURL(TWITTER_CALLBACK);
					main.post(new Runnable() {
						public void run() {
							// A null URL means the request failed, and it is reported as a failed
							// Twitter step.
							if (url != null) view(activity, url);
							else twitterResult(activity, false);
						}
					});
				}
			}.start();
			break;
		case 3012:
		case 3013:
			new Thread() {
				public void run() {
					// The message bundle is read on the worker thread, and the result goes back to
					// the main thread.
					final boolean ok = TwitterManager.post(data.getString("message"), data.getString("image_name"), data.getByteArray("image_byte"));
					main.post(new Runnable() {
						public void run() {
							twitterResult(activity, ok);
						}
					});
				}
			}.start();
			break;
		case 3014:
			// An unexpired stored token is used first, and only without one is FacebookSignIn
			// asked. If both give null, the session id is set to null.
			String token = storedFacebookToken(activity);
			if (token == null)
			{
				token = FacebookSignIn.authorize(activity);
				if (token != null)
				{
					PreferenceHelper.putString2(activity, "facebook_token", token);
					// The expiry is stored in milliseconds and compared with
					// System.currentTimeMillis() by storedFacebookToken().
					PreferenceHelper.getPreferences(activity).edit().putLong("facebook_expires", FacebookSignIn.getExpires()).commit();
				}
			}
			Session.setSessionId(token);
			// The login restart happens whether or not a token was obtained.
			activity.setPendingScene(4);
			break;
		case 3015:
		case 3016:
			// A failed post is only logged; the scene returns either way.
			if (!FacebookSignIn.post(Session.getSessionId(), data.getString("message"), data.getByteArray("image_byte")))
				DebugLog.warn("SocialCodes", "facebook post failed");
			activity.setPendingScene(4);
			break;
		}
	}

	/**
	 * At the start: the Twitter and Facebook logins that earlier starts stored.
	 */
	static void restore(Activity activity)
	{
		TwitterManager.restore(activity);
		// No stored token or an expired one sets the session id to null.
		Session.setSessionId(storedFacebookToken(activity));
	}

	/** the stored Facebook token while it has not expired, else null */
	private static String storedFacebookToken(Activity activity)
	{
		// A missing expiry reads as 0 and so counts as expired, and an expiry equal to now counts
		// as expired too.
		if (PreferenceHelper.getPreferences(activity).getLong("facebook_expires", 0) <= System.currentTimeMillis()) return null;
		return PreferenceHelper.getString2(activity, "facebook_token", null);
	}

	/**
	 * The page that TWITTER_CALLBACK opened: OAuth step 2 with its verifier.
	 */
	static void onTwitterCallback(final MainActivity activity, Uri uri)
	{
		// Without a verifier, ok is false and authorize() is never called.
		final String verifier = uri.getQueryParameter("oauth_verifier");
		new Thread() {
			public void run() {
				final boolean ok = verifier != null && TwitterManager.authorize(activity, verifier);
				main.post(new Runnable() {
					public void run() {
						twitterResult(activity, ok);
					}
				});
			}
		}.start();
	}

	/**
	 * The picked picture becomes the activity's photo; the game scene's loading goes on to it.
	 */
	static void onPicture(MainActivity activity, Intent data)
	{
		try
		{
			// The picker's content URI is read through the content resolver; decodeStream gives
			// null for data that is not an image.
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			activity.photo = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (Exception e)
		{
			DebugLog.warn("SocialCodes", "picture: " + e);
		}
		// Without a photo the method stops here, so the scene is not restarted and photoUri is
		// left as it was.
		if (activity.photo == null) return;
		activity.photoUri = data.getData();
		activity.setPendingScene(4);
	}

	private static void twitterResult(MainActivity activity, boolean result)
	{
		// A null handler or one of another type leads to the login restart instead.
		TwitterHandler handler = TwitterManager.getHandler();
		if (handler instanceof TwitterManager.ResultHandler)
		{
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The map holds a single entry, "result", with a Boolean value.
			data.put("result", result);
			((TwitterManager.ResultHandler) handler).onTwitterResponse(data);
		}
		else
		{
			activity.setPendingScene(4);
		}
	}

	private static void view(Activity activity, String url)
	{
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * A missing target activity is logged and not thrown, so the callers go on as if the intent
	 * had started.
	 */
	private static void start(Activity activity, Intent intent)
	{
		try
		{
			activity.startActivity(intent);
		}
		catch (android.content.ActivityNotFoundException e)
		{
			DebugLog.warn("SocialCodes", "no activity for " + intent);
		}
	}
}
