package com.jalrimex.town.social;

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
}
