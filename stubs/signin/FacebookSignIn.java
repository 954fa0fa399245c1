/*
 * A plain stand-in for the outside Facebook sign-in service that MainActivity's codes 3014-3016
 * call, not that service. Nobody is signed in: authorize() gives no access token and a post
 * fails, unless a test's own call to signIn() has set the account's token.
 */
package signin;

import android.app.Activity;

public class FacebookSignIn
{
	private static String token = null;
	private static long expires = 0;

	/** A test's own call: the user has signed in and granted this token until expires (ms). */
	public static void signIn(String accessToken, long expiresAt)
	{
		token = accessToken;
		expires = expiresAt;
	}

	/** The access token the user granted, or null when nobody is signed in. */
	public static String authorize(Activity activity)
	{
		return token;
	}

	public static long getExpires()
	{
		return expires;
	}

	/** Posts to the feed of the account the token belongs to; false when it is not a signed-in token. */
	public static boolean post(String accessToken, String message, byte[] image)
	{
		return token != null && token.equals(accessToken) && System.currentTimeMillis() < expires;
	}
}
