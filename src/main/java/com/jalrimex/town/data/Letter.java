/*
 * SaveRecord subclass with title, body, attachments and resources, as Announcement has.
 */
package com.jalrimex.town.data;

public class Letter extends SaveRecord
{
    public String title;
    public String body;
    public BaseStats[] attachments;
    public Cell2[] resources;
}
