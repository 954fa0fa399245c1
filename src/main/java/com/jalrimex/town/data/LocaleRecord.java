package com.jalrimex.town.data;

/**
 * Holds one row of the image table. Unlike the other records, it has no toData.
 */
public class LocaleRecord {
    public String resourceId;
    public String resourceName;
    public String isAnimation;
    public String hash;
    public String base64;
}
