/*
 * QuestRecord composites and TripleTextRecord components arrays, with one shared timestamp.
 */
package com.jalrimex.town.data;

public class CompositeBundle {
    public QuestRecord[] composites;
    public TripleTextRecord[] components;
    public long timestamp;
}
