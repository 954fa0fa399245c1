package com.jalrimex.town.data;

/**
 * Same layout as Letter and Broadcast; both arrays start null.
 */
public class Notice extends SaveRecord
{
    public String title;
    public String body;
    public BaseStats[] attachments;
    public Cell2[] resources;
}
