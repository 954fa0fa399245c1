/*
 * Two public String fields, first and second, both null until assigned.
 */
package com.jalrimex.town.data;

public class Pair2 {
    public String first;
    public String second;
}
