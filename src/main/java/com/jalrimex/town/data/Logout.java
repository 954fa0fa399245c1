/*
 * Adds no fields to SaveRecord; it is an empty subclass.
 */
package com.jalrimex.town.data;

public class Logout extends SaveRecord
{
}
