package com.jalrimex.town.data;

/**
 * Holds one key and one string per language. Unlike the other records, it has no toData.
 */
public class LocaleRecord {
    public String key;
    public String english;
    public String japanese;
    public String korean;
    public String chinese;
}
