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
    public int icon;

    public Notice() {}

    /**
     * A notice queued by the scene itself (GameScene.processQueue): title and body are text keys.
     */
    public Notice(int icon, String title, String body) {
        this.icon = icon;
        this.title = title;
        this.body = body;
    }
}
