/*
 * SaveRecord subclass whose only added field is a single Prompt named map.
 */
package com.jalrimex.town.data;

public class MapSync extends SaveRecord {
    public Prompt map;
}
