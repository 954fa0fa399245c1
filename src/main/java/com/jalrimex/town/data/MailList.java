/*
 * SaveRecord subclass wrapping one MailEntry array named mails.
 */
package com.jalrimex.town.data;

public class MailList extends SaveRecord
{
    public MailEntry[] mails;
}
