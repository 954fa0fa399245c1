package com.jalrimex.town.session;

/**
 * Declares no members. Subclasses supply any callbacks.
 */
public abstract class SessionListener {
    // Base for session listener
}
