/*
 * SaveRecord subclass holding a single TaskState named state.
 */
package com.jalrimex.town.data;

public class Researching extends SaveRecord
{
    public TaskState state;
}
