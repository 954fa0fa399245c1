/*
 * SaveRecord subclass with title and body strings plus BaseStats and Cell2 arrays.
 */
package com.jalrimex.town.data;

public class Announcement extends SaveRecord
{
    public String title;
    public String body;
    public BaseStats[] attachments;
    public Cell2[] resources;
}
