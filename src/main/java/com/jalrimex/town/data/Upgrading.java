/*
 * SaveRecord subclass holding one TaskState, as Researching does.
 */
package com.jalrimex.town.data;

public class Upgrading extends SaveRecord
{
    public TaskState state;
}
