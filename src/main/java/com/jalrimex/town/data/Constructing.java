/*
 * SaveRecord subclass holding one TaskState, as Recruiting, Researching and Upgrading do.
 */
package com.jalrimex.town.data;

public class Constructing extends SaveRecord
{
    public TaskState state;
}
