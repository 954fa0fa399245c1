/*
 * Empty subclass of SaveRecord that adds no members.
 */
package com.jalrimex.town.data;

public class Register extends SaveRecord
{
}
