/*
 * SaveRecord subclass with an ExpeditionPlan, Cell2 rewards and a LevelUpReward extra.
 */
package com.jalrimex.town.data;

public class Expedition extends SaveRecord
{
    public ExpeditionPlan plan;
    public Cell2[] rewards;
    public LevelUpReward extra;
}
