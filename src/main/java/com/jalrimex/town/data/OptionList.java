/*
 * ScoreRecord array named options, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class OptionList {
    public ScoreRecord[] options;
    public long timestamp;
}
