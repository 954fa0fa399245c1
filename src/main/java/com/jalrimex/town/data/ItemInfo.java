/*
 * Plain item description: id, name and description texts, category, icon name, price, expiry,
 * quantity, stack limit and a sellable flag.
 */
package com.jalrimex.town.data;

public class ItemInfo {
    public long id;
    public String name;
    public String description;
    public int category;
    public String iconName;
    public int price;
    public long expireTime;
    public int quantity;
    public int maxStack;
    public boolean sellable;
}
