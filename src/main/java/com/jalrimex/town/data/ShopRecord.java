package com.jalrimex.town.data;

public class ShopRecord {
    public long backgroundId;
    public String name;
    public String description;
    public String iconPath;
    public String category;
    public String detail;
    public long money;
    public long coin;
    public long sort;
    public String saleFlg;

    /**
     * Converts this row into an {@link AreaEntry}.
     */
    public AreaEntry toData() {
        AreaEntry shop = new AreaEntry();
        shop.shopId = (int) backgroundId;
        shop.name = name;
        shop.description = description;
        shop.iconPath = iconPath;
        shop.category = category;
        shop.detail = detail;
        shop.price = money;
        shop.stock = coin;
        shop.level = (int) sort;
        // visible comes from saleFlg and is true only for "true" in any case. Null, "1" or "yes"
        // give false.
        shop.visible = Boolean.valueOf(saleFlg);
        return shop;
    }
}
