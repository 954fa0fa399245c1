/*
 * Holds five public strings: name, avatar, bio, country and language.
 */
package com.jalrimex.town.data;

public class Details
{
    public String name;
    public String avatar;
    public String bio;
    public String country;
    public String language;
}
