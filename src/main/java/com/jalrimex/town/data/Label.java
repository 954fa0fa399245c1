/*
 * Wraps one mutable String field named text, which is null until assigned.
 */
package com.jalrimex.town.data;

public class Label {
    public String text;
}
