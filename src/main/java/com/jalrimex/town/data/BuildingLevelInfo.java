package com.jalrimex.town.data;

/**
 * Row of the building parameter table (BuildingParamTableData), made by ScoreRecord.toData().
 * Columns: scoreId building_id, minScore building_level, weight build_time, silverScore build_exp,
 * goldScore build_money, platinumScore build_coin, ratio proceed_time, lowerBound proceed_money,
 * upperBound proceed_exp, ceilingScore sell_money, floorScore sell_gasha_point,
 * minLevel lock_level.
 */
public class BuildingLevelInfo {
    public int scoreId;
    public int minScore;
    public long weight;
    public int silverScore;
    public int goldScore;
    public int platinumScore;
    public long ratio;
    public int lowerBound;
    public int upperBound;
    public int ceilingScore;
    public int floorScore;
    public int minLevel;
}
