/*
 * Field-less SaveRecord subclass: a distinct type with the same inherited contents.
 */
package com.jalrimex.town.data;

public class EmptySyncC extends SaveRecord {
}
