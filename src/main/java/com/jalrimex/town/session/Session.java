/*
 * Holds login state in static fields shared by all callers: isLoggedIn is true exactly while
 * sessionId is non-null, and logger starts as a NoOpLogger set at class load.
 */
package com.jalrimex.town.session;

public class Session {
    protected static String sessionId;

    protected static SessionListener listener;
    protected static com.b.a.b logger;

    public static void setListener(SessionListener sessionListener) {
        listener = sessionListener;
    }

    public static boolean isLoggedIn() {
        return sessionId != null;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void clearSession() {
        sessionId = null;
    }


    static {
        logger = new NoOpLogger();
    }
}
