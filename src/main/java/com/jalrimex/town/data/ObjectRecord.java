/*
 * Copies one level row into a Progress2: level becomes the int id, and the four exp columns and
 * then the four money columns (house, shop, common, symbol) keep their long values.
 */
package com.jalrimex.town.data;

public class ObjectRecord {
    public long level;
    public long expHouse;
    public long expShop;
    public long expCommon;
    public long expSymbol;
    public long moneyHouse;
    public long moneyShop;
    public long moneyCommon;
    public long moneySymbol;

    /**
     * Converts this row into a {@link Progress2}.
     */
    public Progress2 toData() {
        Progress2 info = new Progress2();
        info.id = (int) level;
        info.hp = expHouse;
        info.attack = expShop;
        info.defense = expCommon;
        info.speed = expSymbol;
        info.cost = moneyHouse;
        info.duration = moneyShop;
        info.rank = moneyCommon;
        info.price = moneySymbol;
        return info;
    }
}
