/*
 * Groups Note, Option, Checkpoint, Level and Product arrays with four boolean flags: muted,
 * vibrate, tutorial and autoplay.
 */
package com.jalrimex.town.data;

public class Config
{
    public Note[] notes;
    public Option[] flags;
    public Checkpoint[] levels;
    public Level[] items;
    public Product[] rewards;
    public boolean muted;
    public boolean vibrate;
    public boolean tutorial;
    public boolean autoplay;
}
