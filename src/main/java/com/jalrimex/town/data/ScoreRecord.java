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
        cell.scoreId = (int) scoreId;
        cell.minScore = (int) minScore;
        cell.weight = weight;
        cell.silverScore = (int) silverScore;
        cell.goldScore = (int) goldScore;
        cell.platinumScore = (int) platinumScore;
        cell.ratio = ratio;
        cell.lowerBound = (int) lowerBound;
        cell.upperBound = (int) upperBound;
        cell.ceilingScore = (int) ceilingScore;
        cell.floorScore = (int) floorScore;
        cell.minLevel = (int) minLevel;
        return cell;
    }
}
