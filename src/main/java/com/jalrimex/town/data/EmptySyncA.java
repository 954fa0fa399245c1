/*
 * SaveRecord subclass adding no fields, so it carries only inherited state.
 */
package com.jalrimex.town.data;

public class EmptySyncA extends SaveRecord {
}
