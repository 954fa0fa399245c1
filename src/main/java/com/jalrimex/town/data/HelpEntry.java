package com.jalrimex.town.data;

/**
 * Row of the help table (HelpTableData), made by HelpRecord.toData().
 * Columns: helpId help_id, order sort, categoryName category, title title_id, body text_id,
 * imageName button_id.
 */
public class HelpEntry {
    public int helpId;
    public int order;
    public int categoryName;
    public String title;
    public String body;
    public String imageName;
}
