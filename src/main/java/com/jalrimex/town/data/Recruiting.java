/*
 * SaveRecord subclass holding one TaskState, like Constructing.
 */
package com.jalrimex.town.data;

public class Recruiting extends SaveRecord
{
    public TaskState state;
}
