/*
 * Holds two public strings, label and url.
 */
package com.jalrimex.town.data;

public class Link
{
    public String label;
    public String url;
}
