/*
 * Holds three public strings, street, city and zip, with no behaviour.
 */
package com.jalrimex.town.data;

public class Address
{
    public String street;
    public String city;
    public String zip;
}
