package com.jalrimex.town.data;

public class ScoreRecord {
    public long scoreId;
    public long minScore;
    public long weight;
    public long silverScore;
    public long goldScore;
    public long platinumScore;
    public long ratio;
    public long lowerBound;
    public long upperBound;
    public long ceilingScore;
    public long floorScore;
    public long minLevel;

    /**
     * Converts this row into a {@link BuildingLevelInfo}.
     */
    public BuildingLevelInfo toData() {
        // Every field except weight and ratio is narrowed to int, while those two keep long. A
        // value of 2147483648 would become -2147483648.
        BuildingLevelInfo cell = new BuildingLevelInfo();
        cell.buildingId = (int) scoreId;
        cell.buildingLevel = (int) minScore;
        cell.buildTime = weight;
        cell.buildExp = (int) silverScore;
        cell.buildMoney = (int) goldScore;
        cell.buildCoin = (int) platinumScore;
        cell.proceedTime = ratio;
        cell.proceedMoney = (int) lowerBound;
        cell.proceedExp = (int) upperBound;
        cell.sellMoney = (int) ceilingScore;
        cell.sellGashaPoint = (int) floorScore;
        cell.lockLevel = (int) minLevel;
        return cell;
    }
}
