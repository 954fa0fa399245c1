/*
 * Holds a single public code string, null until assigned.
 */
package com.jalrimex.town.data;

public class Identity
{
    public String code;
}
