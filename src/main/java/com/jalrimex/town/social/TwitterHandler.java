/*
 * Empty base type for the handler TwitterManager keeps during login and posting.
 */
package com.jalrimex.town.social;

public abstract class TwitterHandler
{
}
