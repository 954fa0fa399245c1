package com.jalrimex.town.session;

/**
 * Subclasses supply any callbacks; the post callbacks (VisitScene state 69) do nothing by default.
 */
public abstract class SessionListener {
    // Base for session listener

    public void onMessageSucceeded(SessionResult result) {}

    public void onMessageFailed(SessionResult result) {}

    public void onMessageCancelled() {}
}
