package com.jalrimex.town.social;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import com.jalrimex.town.common.PreferenceHelper;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterManager
{
    
    protected static Twitter           twitter            = null;
    
    protected static TwitterHandler    handler            = null;
    
    protected static TwitterException  lastError          = null;
    
    protected static RequestToken      requestToken       = null;
    
    protected static String            accessToken        = null;
    protected static String            accessTokenSecret  = null;
    
    /** true when the last login went through the page where the user allows the app */
    protected static boolean           firstAuth          = false;
    
    
    /**
     * A handler that is told the end of a login or post: "result" is a Boolean.
     */
    public static abstract class ResultHandler extends TwitterHandler
    {
        public abstract void onTwitterResponse(HashMap<String, Object> data);
    }
    
    
    
    /**
     * Returns the shared client and builds it on first use. The token arguments only count when no
     * client is cached; after that the same instance is returned and the arguments are ignored.
     */
    public static Twitter getTwitter(String token, String tokenSecret)
    {
        if (twitter == null)
        {
            Twitter t = new TwitterFactory().getInstance();
            t.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            
            // Both parts are needed. If either is null, the client holds only the consumer key.
            if (token != null && tokenSecret != null)
            {
                AccessToken t2 = new AccessToken(token, tokenSecret);
                t.setOAuthAccessToken(t2);
            }
            twitter = t;
        }
        return twitter;
    }
    
    
    public static void resetState()
    {
        setCredentials(null, null);
    }
    
    
    public static void setHandler(TwitterHandler handler)
    {
        TwitterManager.handler = handler;
    }
    
    
    public static void logout()
    {
        accessToken = null;
        accessTokenSecret = null;
        resetState();
    }
    
    
    /**
     * Also drops the handler, the last error and any request token.
     */
    public static void setCredentials(String accessToken, String accessTokenSecret)
    {
        handler = null;
        lastError = null;
        requestToken = null;
        
        TwitterManager.accessToken = accessToken;
        TwitterManager.accessTokenSecret = accessTokenSecret;
        
        // Clearing the cached client makes getTwitter rebuild it with the new tokens.
        twitter = null;
        getTwitter(accessToken, accessTokenSecret);
    }
    
    
    /**
     * Both the token and the secret must be set.
     */
    public static boolean isLoggedIn()
    {
        return (accessToken != null && accessTokenSecret != null);
    }
    
    
    public static boolean isFirstAuth()
    {
        return firstAuth;
    }
    
    
    public static TwitterHandler getHandler()
    {
        return handler;
    }
    
    
    /**
     * Logs in with the tokens an earlier login stored. False when there are none.
     */
    public static boolean restore(Context context)
    {
        String token = PreferenceHelper.getString2(context, "twitter_token", null);
        String secret = PreferenceHelper.getString2(context, "twitter_token_secret", null);
        if (token == null || secret == null)
        {
            return false;
        }
        login(token, secret, false);
        return true;
    }
    
    
    /**
     * OAuth step 1: takes a request token and returns the page where the user allows the app,
     * which then opens callbackUrl with the verifier. Null, with the error kept, when it fails.
     */
    public static String getAuthorizationURL(String callbackUrl)
    {
        try
        {
            requestToken = getTwitter(accessToken, accessTokenSecret).getOAuthRequestToken(callbackUrl);
            return requestToken.getAuthorizationURL();
        }
        catch (TwitterException e)
        {
            lastError = e;
            return null;
        }
    }
    
    
    /**
     * OAuth step 2: trades the request token and the verifier for the access token, which is
     * stored for later starts. False, with the error kept, when it fails.
     */
    public static boolean authorize(Context context, String verifier)
    {
        try
        {
            AccessToken token = getTwitter(accessToken, accessTokenSecret).getOAuthAccessToken(requestToken, verifier);
            PreferenceHelper.putString2(context, "twitter_token", token.getToken());
            PreferenceHelper.putString2(context, "twitter_token_secret", token.getTokenSecret());
            login(token.getToken(), token.getTokenSecret(), true);
            return true;
        }
        catch (TwitterException e)
        {
            lastError = e;
            return false;
        }
    }
    
    
    /**
     * Posts the message, with the image when one is given. False, with the error kept, when it fails.
     */
    public static boolean post(String message, String imageName, byte[] image)
    {
        try
        {
            StatusUpdate update = new StatusUpdate(message);
            if (image != null)
            {
                update.media(imageName, new ByteArrayInputStream(image));
            }
            getTwitter(accessToken, accessTokenSecret).updateStatus(update);
            return true;
        }
        catch (TwitterException e)
        {
            lastError = e;
            return false;
        }
    }
    
    
    /**
     * setCredentials that keeps the handler waiting for this login.
     */
    private static void login(String token, String secret, boolean first)
    {
        TwitterHandler waiting = handler;
        setCredentials(token, secret);
        handler = waiting;
        firstAuth = first;
    }
}
