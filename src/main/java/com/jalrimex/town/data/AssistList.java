/*
 * HelpRecord array named assists, paired with a long timestamp field.
 */
package com.jalrimex.town.data;

public class AssistList {
    public HelpRecord[] assists;
    public long timestamp;
}
