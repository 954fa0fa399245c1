package com.jalrimex.town.checkout;

/**
 * A request for the store to send again every order of this account, handed back with its answer.
 */
public class RestoreRequest
{
}
