package com.jalrimex.town.data;

public class ScoreRecord {
    public long buildingId;
    public long buildingLevel;
    public long buildTime;
    public long buildExp;
    public long buildMoney;
    public long buildCoin;
    public long proceedTime;
    public long proceedMoney;
    public long proceedExp;
    public long sellMoney;
    public long sellGashaPoint;
    public long lockLevel;

    /**
     * Converts this row into a {@link BuildingLevelInfo}.
     */
    public BuildingLevelInfo toData() {
        // Every field except buildTime and proceedTime is narrowed to int, while those two keep
        // long. A value of 2147483648 would become -2147483648.
        BuildingLevelInfo cell = new BuildingLevelInfo();
        cell.scoreId = (int) buildingId;
        cell.minScore = (int) buildingLevel;
        cell.weight = buildTime;
        cell.silverScore = (int) buildExp;
        cell.goldScore = (int) buildMoney;
        cell.platinumScore = (int) buildCoin;
        cell.ratio = proceedTime;
        cell.lowerBound = (int) proceedMoney;
        cell.upperBound = (int) proceedExp;
        cell.ceilingScore = (int) sellMoney;
        cell.floorScore = (int) sellGashaPoint;
        cell.minLevel = (int) lockLevel;
        return cell;
    }
}
