/*
 * Progress and stage ints, three long times, and finished and active flags.
 */
package com.jalrimex.town.data;

public class SaveState {
    public int progress;
    public int stage;
    public long startTime;
    public long endTime;
    public long lastUpdate;
    public boolean finished;
    public boolean active;
}
