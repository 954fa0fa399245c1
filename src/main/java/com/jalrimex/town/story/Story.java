/*
 * Public mutable fields, all set by the only constructor; steps keeps the caller's array reference
 * rather than a copy, so later changes to that array, or to its inner arrays, show through here.
 */
package com.jalrimex.town.story;

/**
 * One tutorial script: its work id, the story that must be finished first, the lowest user level,
 * the highest client version it needs (each -1 when unused) and its step groups.
 */
public class Story {
    public int id;
    public int prerequisiteId;
    public int minLevel;
    public int requiredVersion;
    public StoryStep[][] steps;

    public Story(int id, int prerequisiteId, int minLevel, int requiredVersion, StoryStep[][] steps) {
        this.id = id;
        this.prerequisiteId = prerequisiteId;
        this.minLevel = minLevel;
        this.requiredVersion = requiredVersion;
        this.steps = steps;
    }
}
