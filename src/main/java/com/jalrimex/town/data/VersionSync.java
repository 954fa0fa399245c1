/*
 * SaveRecord subclass adding a single long field named version.
 */
package com.jalrimex.town.data;

public class VersionSync extends SaveRecord {
    public long version;
}
