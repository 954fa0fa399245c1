/*
 * Holds name, icon, description, category, badge and url strings with an int price.
 */
package com.jalrimex.town.data;

public class Product
{
    public String name;
    public int price;
    public String icon;
    public String description;
    public String category;
    public String badge;
    public String url;
}
