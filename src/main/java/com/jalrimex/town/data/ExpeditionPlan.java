/*
 * Holds a target string, long departure, eta and duration, and int troops, supplies and priority.
 */
package com.jalrimex.town.data;

public class ExpeditionPlan
{
    public String target;
    public long departure;
    public long eta;
    public long duration;
    public int troops;
    public int supplies;
    public int priority;
}
