/*
 * Adds nothing to SaveRecord and differs from EmptySyncA only by type.
 */
package com.jalrimex.town.data;

public class EmptySyncB extends SaveRecord {
}
