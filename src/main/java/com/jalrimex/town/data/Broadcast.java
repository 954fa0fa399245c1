/*
 * SaveRecord subclass with the same four fields as Announcement and Letter.
 */
package com.jalrimex.town.data;

public class Broadcast extends SaveRecord
{
    public String title;
    public String body;
    public BaseStats[] attachments;
    public Cell2[] resources;
}
