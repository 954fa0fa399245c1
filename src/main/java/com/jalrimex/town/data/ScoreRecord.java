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
        cell.buildingId = (int) buildingId;
        cell.buildingLevel = (int) buildingLevel;
        cell.buildTime = buildTime;
        cell.buildExp = (int) buildExp;
        cell.buildMoney = (int) buildMoney;
        cell.buildCoin = (int) buildCoin;
        cell.proceedTime = proceedTime;
        cell.proceedMoney = (int) proceedMoney;
        cell.proceedExp = (int) proceedExp;
        cell.sellMoney = (int) sellMoney;
        cell.sellGashaPoint = (int) sellGashaPoint;
        cell.lockLevel = (int) lockLevel;
        return cell;
    }
}
