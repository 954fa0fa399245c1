/*
 * Another SaveRecord subclass that declares no fields of its own.
 */
package com.jalrimex.town.data;

public class EmptySyncD extends SaveRecord {
}
