package com.jalrimex.town.data;

public class ShopRecord {
    public long shopId;
    public String name;
    public String description;
    public String iconPath;
    public String category;
    public String detail;
    public long price;
    public long stock;
    public long level;
    public String sellable;

    /**
     * Converts this row into an {@link AreaEntry}.
     */
    public AreaEntry toData() {
        AreaEntry shop = new AreaEntry();
        shop.shopId = (int) shopId;
        shop.name = name;
        shop.description = description;
        shop.iconPath = iconPath;
        shop.category = category;
        shop.detail = detail;
        shop.price = price;
        shop.stock = stock;
        shop.level = (int) level;
        // visible comes from the sellable column and is true only for "true" in any case. Null,
        // "1" or "yes" give false.
        shop.visible = Boolean.valueOf(sellable);
        return shop;
    }
}
