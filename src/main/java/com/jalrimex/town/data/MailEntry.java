/*
 * Holds a subject string, an int kind and a long sentAt.
 */
package com.jalrimex.town.data;

public class MailEntry
{
    public String subject;
    public int kind;
    public long sentAt;
}
