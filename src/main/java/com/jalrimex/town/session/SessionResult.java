/*
 * errorCode is protected with no setter, so only subclasses or same-package code set it; it starts
 * at 0, which matches neither constant.
 */
package com.jalrimex.town.session;

/**
 * The outcome of a post that SessionListener.onMessageFailed is told. Declared from VisitScene's
 * Facebook post step (state 69), its only reader.
 */
public class SessionResult {
    public static final int TEXT_LENGTH_EXCEEDED = 1;
    public static final int SAME_TEXT_ALREADY_POSTED = 2;

    protected int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
