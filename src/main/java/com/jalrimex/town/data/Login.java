/*
 * SaveRecord subclass that declares nothing of its own.
 */
package com.jalrimex.town.data;

public class Login extends SaveRecord
{
}
