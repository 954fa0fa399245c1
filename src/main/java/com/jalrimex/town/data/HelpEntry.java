/*
 * Public-field record with no behaviour; until filled, the ints read 0 and the three strings null.
 */
package com.jalrimex.town.data;

/**
 * Row of the help table (HelpTableData), made by HelpRecord.toData().
 * Columns: helpId help_id, order sort, category category, title title_id, body text_id,
 * buttonId button_id.
 */
public class HelpEntry {
    public int helpId;
    public int order;
    public int category;
    public String title;
    public String body;
    public String buttonId;
}
