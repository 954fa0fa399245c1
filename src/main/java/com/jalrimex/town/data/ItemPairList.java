/*
 * TicketRecord items and MedalRecord recipes arrays, sharing one timestamp.
 */
package com.jalrimex.town.data;

public class ItemPairList {
    public TicketRecord[] items;
    public MedalRecord[] recipes;
    public long timestamp;
}
