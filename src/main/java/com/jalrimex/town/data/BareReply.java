/*
 * Adds nothing to SaveRecord; it only gives that record a type of its own.
 */
package com.jalrimex.town.data;

public class BareReply extends SaveRecord
{
}
