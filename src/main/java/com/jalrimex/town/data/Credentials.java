/*
 * Holds username and password as plain public strings.
 */
package com.jalrimex.town.data;

public class Credentials
{
    public String username;
    public String password;
}
