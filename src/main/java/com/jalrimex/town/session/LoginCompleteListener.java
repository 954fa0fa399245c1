/*
 * Abstract callbacks only: a concrete subclass must supply onLoggedIn, told isSucceeded and
 * isFirst, and onCancelled.
 */
package com.jalrimex.town.session;

/**
 * The login callback VisitScene's Facebook step (state 68) hands to Session.setListener. Declared
 * from that caller only: nothing in the project calls it yet (MainActivity's 3014 ends in the
 * login restart instead).
 */
public abstract class LoginCompleteListener extends SessionListener {
    public abstract void onLoggedIn(boolean isSucceeded, boolean isFirst);

    public abstract void onCancelled();
}
