package com.jalrimex.town.data;

/**
 * No declared fields; it inherits whatever Message defines.
 */
public class Unsubscribe extends Message
{
}
