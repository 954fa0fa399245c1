/*
 * Mutable holder for a single int, exposed as the public field value.
 */
package com.jalrimex.town.data;

public class Count {
    public int value;
}
