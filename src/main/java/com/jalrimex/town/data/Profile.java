/*
 * Wraps a single Details object, null until assigned.
 */
package com.jalrimex.town.data;

public class Profile
{
    public Details details;
}
