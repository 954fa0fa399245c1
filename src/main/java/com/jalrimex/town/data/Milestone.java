package com.jalrimex.town.data;

/**
 * Fields are package-private, so only com.jalrimex.town.data can read them.
 */
public class Milestone
{
    String title;
    String description;
    String icon;
    long started;
    long ended;
}
