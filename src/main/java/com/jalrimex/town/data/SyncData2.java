/*
 * SaveRecord subclass with Character entries, Session cells and a Prompt.
 */
package com.jalrimex.town.data;

public class SyncData2 extends SaveRecord {
    public Character[] entries;
    public Session[] cells;
    public Prompt settings2;
}
