package com.jalrimex.town.data;

/**
 * Extends Entity with an Identity field and an Address contact field.
 */
public class Character2 extends Entity
{
    public Identity identity;
    public Address contact;
}
